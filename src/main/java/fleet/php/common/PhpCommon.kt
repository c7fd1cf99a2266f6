/*
 * Declares the PHP media type and a setting that holds the PHPUnit executable path.
 */
package fleet.php.common

import fleet.common.settings.SettingsKey

const val PHP_MEDIA_TYPE = "text/x-php"

class PhpUnitExecutableSettings(val path: String)

val phpunitExecutableSettingsKey = SettingsKey("php.phpunitExecutable", ::PhpUnitExecutableSettings)
