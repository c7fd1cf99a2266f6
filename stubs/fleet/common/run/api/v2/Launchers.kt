// Host stand-in: what a task launcher is handed.
package fleet.common.run.api.v2

const val commandLineLauncherID = "commandLine"

class CommandLineParams(val executable: String, val arguments: List<String>)

class TaskLauncherParams(val params: Any) {
  companion object {
    fun new(launcherId: String, params: Any) = TaskLauncherParams(params)
  }
}
