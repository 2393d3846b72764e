/*
 * Holds shared constants: a protocol version number and a signature algorithm name.
 */
package center.remoteandroid.core.model

const val PROTOCOL_VERSION = 1
const val SIGNATURE_ALGORITHM = "ECDSA_P256_SHA256"
