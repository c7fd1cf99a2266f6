/*
 * Registers, for PHP documents, a run task for the file behind the current document, keyed and
 * parameterized by the file's joined path and titled with the file name.
 */
package fleet.language.php

import fleet.api.LocationInFile
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.frontend.run.api.v2.ProvidedTask
import fleet.frontend.run.api.v2.Task
import fleet.frontend.run.api.v2.documentTaskProvider
import fleet.kernel.plugins.ContributionScope
import fleet.php.common.PHP_MEDIA_TYPE
import fleet.php.protocol.PhpRunTask
import fleet.protocol.run.v2.TaskDescriptor
import fleet.protocol.run.v2.TaskProviderId
import fleet.util.Either

private val phpFileTaskProviderId = TaskProviderId("fleet.php/file")

fun ContributionScope.phpRunCurrentFileV2() {
  // The location argument is ignored, so the same task is offered wherever the cursor is.
  documentTaskProvider(phpFileTaskProviderId, PHP_MEDIA_TYPE) { document: DocumentEntity, _: LocationInFile? ->
    when (val file = document.documentFileEntity) {
      // A document with no file entity offers no tasks.
      null -> emptyMap()
      else -> {
        // Path segments are joined with joinToString's default ", " separator, so segments "src"
        // and "a.php" give "src, a.php", used both as descriptor and task argument.
        mapOf(TaskDescriptor(file.fileAddress.path.joinToString()) to ProvidedTask(
          task = Either.value(Task.new(PhpRunTask.TYPE, PhpRunTask(file.fileAddress.path.joinToString()))),
          spec = mapOf(),
          title = Either.value(file.fileAddress.name),
          description = Either.value(listOf())))
      }
    }
  }
}
