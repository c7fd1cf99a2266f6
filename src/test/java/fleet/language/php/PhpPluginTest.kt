/*
 * Tests the plugin end to end by loading it, asking it for tasks and turning those tasks into
 * command lines. The PHP executable and the PHPUnit setting are set as system properties and
 * cleared after each test, so one test's settings do not carry over to the next.
 */
package fleet.language.php

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.frontend.run.api.v2.*
import fleet.php.common.PHP_MEDIA_TYPE
import fleet.php.protocol.PhpTestTask
import kotlin.io.path.*
import kotlin.test.*

class PhpPluginTest {
  private val plugins = loadPlugins()
  private val root = createTempDirectory()
  // The file is never created; tasks and command lines are built without it existing.
  private val file = root.resolve("hello.php")

  @AfterTest
  fun clearSettings() = listOf("php.executable", "php.phpunitExecutable").forEach(System::clearProperty)

  private fun launch(task: Task<*>) = plugins.commandLine(task, root).joinToString(" ")

  private fun phpUnit(own: String? = null) = launch(Task.new(PhpTestTask.TYPE, PhpTestTask(own, listOf("tests"))))

  @Test
  fun offersOneRunTaskForAPhpFileAndNoneWithoutFile() {
    assertEquals("hello.php", plugins.tasks(DocumentEntity(PHP_MEDIA_TYPE, FileAddress(file))).single().title.value)
    assertEquals(listOf(), plugins.tasks(DocumentEntity(PHP_MEDIA_TYPE, null)))
  }

  @Test
  fun launchesPhpWithTheFileAndTheConfiguredExecutable() {
    val task = plugins.tasks(DocumentEntity(PHP_MEDIA_TYPE, FileAddress(file))).single().task.value
    assertEquals("php $file", launch(task))
    System.setProperty("php.executable", "/opt/php")
    assertEquals("/opt/php $file", launch(task))
  }

  // Each step adds one input and checks which PHPUnit is picked: no Composer file, composer.json
  // alone, the vendor script, an unparsable setting containing a NUL character, a relative setting
  // resolved against the root, and finally a path given in the task itself.
  @Test
  fun launchesPhpUnitFoundInOrder() {
    assertEquals("php phpunit tests", phpUnit())
    root.resolve("composer.json").writeText("{}")
    assertEquals("php phpunit tests", phpUnit())
    val vendor = root.resolve("vendor/bin").createDirectories().resolve("phpunit").apply { writeText("") }
    assertEquals("php $vendor tests", phpUnit())
    System.setProperty("php.phpunitExecutable", "bad\u0000path")
    assertEquals("php $vendor tests", phpUnit())
    System.setProperty("php.phpunitExecutable", "tools/phpunit")
    assertEquals("php $root/tools/phpunit tests", phpUnit())
    assertEquals("php own tests", phpUnit("own"))
  }
}
