// Host stand-in: a query, read when collected.
package fleet.kernel.rete

import kotlinx.coroutines.flow.flow

fun <T> query(block: () -> T) = block

fun <T> (() -> T).asValuesFlow() = flow { emit(this@asValuesFlow()) }
