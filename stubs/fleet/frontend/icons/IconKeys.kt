// Host stand-in: icon keys.
package fleet.frontend.icons

object IconKeys {
  object FileTypes {
    const val php = "fileTypes/php"
  }
}
