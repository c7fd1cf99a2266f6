// Host stand-in: an open document and the file behind it.
package fleet.common.document

import fleet.api.FileAddress

class DocumentFileEntity(val fileAddress: FileAddress)

class DocumentEntity(val mediaType: String, val fileAddress: FileAddress?)

val DocumentEntity.documentFileEntity get() = fileAddress?.let(::DocumentFileEntity)
