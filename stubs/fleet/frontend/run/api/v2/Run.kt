// Host stand-in: the run API, and an example host that launches a plug-in's task.
package fleet.frontend.run.api.v2

import fleet.api.FileAddress
import fleet.api.LocationInFile
import fleet.common.document.DocumentEntity
import fleet.common.run.api.v2.CommandLineParams
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.kernel.plugins.ContributionScope
import fleet.language.php.PhpPlugin
import fleet.php.protocol.PhpTestTask
import fleet.protocol.run.v2.TaskDescriptor
import fleet.protocol.run.v2.TaskProviderId
import fleet.protocol.run.v2.TaskType
import fleet.util.Either
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class Task<T>(val type: TaskType<T>, val params: T) {
  companion object {
    fun <T> new(type: TaskType<T>, params: T) = Task(type, params)
  }
}

class ProvidedTask(val task: Either<Task<*>>, val spec: Map<String, String>, val title: Either<String>, val description: Either<List<String>>)

typealias DocumentTasks = (DocumentEntity, LocationInFile?) -> Map<TaskDescriptor, ProvidedTask>

class DocumentTaskProvider(val mediaType: String, val tasks: DocumentTasks)

fun ContributionScope.documentTaskProvider(id: TaskProviderId, mediaType: String, tasks: DocumentTasks) {
  contributions += DocumentTaskProvider(mediaType, tasks)
}

class RunContextKey<V>(val value: (Path) -> V)

object RunContextKeys {
  val taskRoot = RunContextKey(::FileAddress)
  val taskRootFs = RunContextKey(Path::getFileSystem)
}

class RunContext(private val taskRoot: Path) {
  fun <V> getValue(key: RunContextKey<V>) = key.value(taskRoot)
}

class CliTaskLauncherParamsFactory<T>(val create: RunContext.(Task<T>) -> Flow<Either<TaskLauncherParams>>)

class CliTaskTypeScope {
  var icon = ""

  fun presenter(block: () -> Unit) = block()

  fun <V> required(key: RunContextKey<V>) = key
}

class CliTaskType<T>(val type: TaskType<T>, val factory: CliTaskLauncherParamsFactory<T>)

fun <T> ContributionScope.cliTaskType(type: TaskType<T>, block: CliTaskTypeScope.() -> CliTaskLauncherParamsFactory<T>) {
  contributions += CliTaskType(type, CliTaskTypeScope().block())
}

fun loadPlugins() = ContributionScope().apply { with(PhpPlugin()) { load() } }

fun ContributionScope.tasks(document: DocumentEntity) =
  contributions.filterIsInstance<DocumentTaskProvider>().filter { it.mediaType == document.mediaType }.flatMap { it.tasks(document, null).values }

fun ContributionScope.commandLine(task: Task<*>, root: Path): List<String> {
  val type = contributions.filterIsInstance<CliTaskType<Any?>>().first { it.type == task.type }
  val params = runBlocking { type.factory.create(RunContext(root), task as Task<Any?>).first() }.value.params as CommandLineParams
  return listOf(params.executable) + params.arguments
}

fun ContributionScope.launch(task: Task<*>, root: Path): Int {
  val command = commandLine(task, root)
  println(command.joinToString(" "))
  return ProcessBuilder(command).directory(root.toFile()).inheritIO().start().waitFor()
}

fun main(args: Array<String>) {
  val plugins = loadPlugins()
  val path = Path.of(args[1]).toAbsolutePath()
  if (args[0] != "run") exitProcess(plugins.launch(Task.new(PhpTestTask.TYPE, PhpTestTask(null, args.drop(2))), path))
  val tasks = plugins.tasks(DocumentEntity("text/x-${path.extension}", FileAddress(path)))
  tasks.forEach { println(it.title.value) }
  val task = tasks.firstOrNull()?.task?.value ?: run { println("No task for $path"); exitProcess(1) }
  exitProcess(plugins.launch(task, path.parent))
}
