/*
 * Declares the PHP toolchain key, the PHPUnit path inside a project's vendor folder, and the
 * parameters of the run and test tasks, each with its own task type.
 */
package fleet.php.protocol

import fleet.protocol.run.v2.TaskType
import fleet.toolchain.common.api.ToolchainKey

const val PHPUNIT_VENDOR_PATH_FILE_PATH = "vendor/bin/phpunit"

val PHP_EXECUTABLE_KEY = ToolchainKey("php.executable")

data class PhpRunTask(val file: String?) {
  companion object {
    val TYPE = TaskType<PhpRunTask>()
  }
}

data class PhpTestTask(val phpUnitExecutable: String?, val arguments: List<String>) {
  companion object {
    val TYPE = TaskType<PhpTestTask>()
  }
}
