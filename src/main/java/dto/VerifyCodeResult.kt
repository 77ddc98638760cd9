package dto

/**
 * The answer of user/register: how long the sent code is and how many seconds it lives.
 */
data class VerifyCodeResult(val length: Int?, val ttl: Int?)
