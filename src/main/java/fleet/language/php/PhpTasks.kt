/*
 * Registers two command-line task types: one runs a PHP file and one runs PHPUnit, and both are
 * shown with the PHP file icon. Each factory reads the task root from the run context and returns
 * a flow of launcher parameters built on the PHP executable configured for that root, or "php"
 * when none is set. The test factory also picks a PHPUnit script from the task, the settings or
 * the Composer project, and passes it to PHP followed by the task's arguments.
 */
package fleet.language.php

import fleet.api.child
import fleet.api.exists
import fleet.common.run.api.v2.CommandLineParams
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.commandLineLauncherID
import fleet.common.settings.querySettings
import fleet.common.topology.parseToFileAddress
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.v2.CliTaskLauncherParamsFactory
import fleet.frontend.run.api.v2.RunContextKeys
import fleet.frontend.run.api.v2.cliTaskType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.php.common.phpunitExecutableSettingsKey
import fleet.php.protocol.PHPUNIT_VENDOR_PATH_FILE_PATH
import fleet.php.protocol.PHP_EXECUTABLE_KEY
import fleet.php.protocol.PhpRunTask
import fleet.php.protocol.PhpTestTask
import fleet.toolchain.common.api.get
import fleet.util.Either
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

/**
 * Both task types look up the PHP executable in the same way, so a change to that lookup has to be
 * made in both factories.
 */
fun ContributionScope.phpTasksV2() {
  // The run type needs only the task root and never checks the file system.
  cliTaskType(PhpRunTask.TYPE) {
    val taskRoot = required(RunContextKeys.taskRoot)
    presenter {
      icon = IconKeys.FileTypes.php
    }
    // For a task on /p/hello.php with no executable configured, the flow yields executable "php"
    // with arguments ["/p/hello.php"]. mapLatest drops the build for an older executable once a
    // newer one arrives.
    CliTaskLauncherParamsFactory { task ->
      val params = task.params
      val root = getValue(taskRoot)

      // With no PHP executable configured for the root, "php" is left to be found on PATH.
      val toolchainFlow = query { get(PHP_EXECUTABLE_KEY, root)?.fileAddress?.path?.joinToString() ?: "php" }
        .asValuesFlow()

      // listOfNotNull drops a missing file, so PHP then starts with no script argument.
      toolchainFlow.mapLatest { phpExecutable ->
        Either.value(
          TaskLauncherParams.new(
            commandLineLauncherID,
            CommandLineParams(phpExecutable, listOfNotNull(params.file))
          )
        )
      }
    }
  }

  // With arguments ["tests"] in a Composer project that has vendor/bin/phpunit, the command
  // becomes php, then <root>/vendor/bin/phpunit, then tests.
  cliTaskType(PhpTestTask.TYPE) {
    val taskRoot = required(RunContextKeys.taskRoot)
    val taskRootFs = required(RunContextKeys.taskRootFs)
    presenter {
      icon = IconKeys.FileTypes.php
    }
    // A PHPUnit path set on the task is emitted as written, with no settings lookup, parsing or
    // existence check. A settings path goes through parseToFileAddress with the root, so in the
    // tests "tools/phpunit" becomes <root>/tools/phpunit.
    CliTaskLauncherParamsFactory { task ->
      val params = task.params
      val root = getValue(taskRoot)
      // The file system resolves a relative settings path and checks for composer.json and the
      // vendor file.
      val fs = getValue(taskRootFs)

      // This is the same PHP lookup as in the run task, built here a second time.
      val toolchainFlow = query { get(PHP_EXECUTABLE_KEY, root)?.fileAddress?.path?.joinToString() ?: "php" }
        .asValuesFlow()
      // Settings path first, then the vendor PHPUnit of a Composer project, then "phpunit" from PATH.
      val phpUnitFlow = params.phpUnitExecutable?.let { flowOf(it) }
                        ?: query { querySettings(phpunitExecutableSettingsKey, root).path.takeIf { it.isNotBlank() } }
                          .asValuesFlow()
                          .mapLatest { maybeFromSettings ->
                            maybeFromSettings
                              ?.let { parseToFileAddress(fs, it, root).getOrNull() }
                              ?.path?.joinToString()
                            ?: if (fs.exists(root.path.child("composer.json"))) {
                              // Reached when the settings path is blank or fails to parse. The
                              // vendor PHPUnit is chosen only when both composer.json and the
                              // vendor file exist; otherwise the lambda returns "phpunit".
                              root.child(PHPUNIT_VENDOR_PATH_FILE_PATH)
                                .takeIf { fs.exists(it.path) }
                              ?.path?.joinToString()
                              ?: "phpunit"
                            }
                            else {
                              "phpunit"
                            }
                          }

      // Nothing is emitted until both flows have a value; after that, a change to either one
      // rebuilds the parameters. PHPUnit comes before the task arguments because the PHP
      // executable runs it as a script.
      combine(toolchainFlow, phpUnitFlow) { phpExecutable, phpUnit ->
        Either.value(
          TaskLauncherParams.new(
            commandLineLauncherID,
            CommandLineParams(phpExecutable, listOf(phpUnit) + params.arguments)
          )
        )
      }
    }
  }
}
