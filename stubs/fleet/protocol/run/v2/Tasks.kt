// Host stand-in: task identifiers.
package fleet.protocol.run.v2

data class TaskDescriptor(val id: String)

data class TaskProviderId(val id: String)

class TaskType<T>
