// Host stand-in: a result.
package fleet.util

class Either<out T>(val value: T) {
  companion object {
    fun <T> value(value: T) = Either(value)
  }
}
