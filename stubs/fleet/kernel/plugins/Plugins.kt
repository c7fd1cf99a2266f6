// Host stand-in: a plug-in and what it contributes.
package fleet.kernel.plugins

class ContributionScope {
  val contributions = mutableListOf<Any>()
}

interface Plugin {
  fun ContributionScope.load()
}
