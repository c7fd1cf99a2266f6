/*
 * Loads the plugin by adding the contributions of phpRunCurrentFileV2 and phpTasksV2 to the scope.
 */
package fleet.language.php

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin

class PhpPlugin : Plugin {
  override fun ContributionScope.load() {
    phpRunCurrentFileV2()
    phpTasksV2()
  }
}
