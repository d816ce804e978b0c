// Stand-in for the protobuf runtime's obfuscated immutable byte string.
package androidx.datastore.preferences.protobuf

class h_2(bytes: ByteArray) {
    private val bytes = bytes.copyOf()

    fun size(): Int = bytes.size

    fun b(i: Int): Byte = bytes[i]
}
