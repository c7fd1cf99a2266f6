// Host stand-in: settings, set as Java system properties; an unset one is parsed from "".
package fleet.common.settings

import fleet.api.FileAddress

class SettingsKey<T>(val name: String, val parse: (String) -> T)

fun <T> querySettings(key: SettingsKey<T>, root: FileAddress) = key.parse(System.getProperty(key.name, ""))
