// Host stand-in: a typed path, resolved on the local file system.
package fleet.common.topology

import fleet.api.FileAddress
import java.nio.file.FileSystem

fun parseToFileAddress(fs: FileSystem, text: String, root: FileAddress) = runCatching { FileAddress(root.path.nio.resolve(fs.getPath(text))) }
