package serialization

/** The JSON key of a field. */
typealias FieldName = com.google.gson.annotations.SerializedName
