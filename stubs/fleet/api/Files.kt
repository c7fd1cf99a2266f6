// Host stand-in: file addresses on the local file system.
package fleet.api

import java.nio.file.FileSystem
import java.nio.file.Files
import java.nio.file.Path

class LocationInFile

class FilePath(val nio: Path) : Iterable<String> by listOf("$nio")

class FileAddress(nio: Path) {
  val path = FilePath(nio)
}

val FileAddress.name get() = "${path.nio.fileName}"

fun FilePath.child(relative: String) = FilePath(nio.resolve(relative))

fun FileAddress.child(relative: String) = FileAddress(path.nio.resolve(relative))

fun FileSystem.exists(path: FilePath) = Files.exists(path.nio)
