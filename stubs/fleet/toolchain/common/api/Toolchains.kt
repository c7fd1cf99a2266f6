// Host stand-in: toolchains, set as Java system properties.
package fleet.toolchain.common.api

import fleet.api.FileAddress
import java.nio.file.Path

class ToolchainKey(val name: String)

class Toolchain(val fileAddress: FileAddress)

fun get(key: ToolchainKey, root: FileAddress) = System.getProperty(key.name)?.let { Toolchain(FileAddress(Path.of(it))) }
