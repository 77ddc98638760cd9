package ph

import com.google.gson.annotations.SerializedName

/**
 * The public list of SBP (Faster Payments) banks; its keys are the publisher's, not ours.
 */
data class SbpMembersResponse(
    @SerializedName("version") val version: String?,
    @SerializedName("dictionary") val dictionary: List<SbpMember>?
) {
    data class SbpMember(
        @SerializedName("bankName") val bankName: String?,
        @SerializedName("logoURL") val logoUrl: String?,
        @SerializedName("schema") val schema: String?,
        @SerializedName("package_name") val packageName: String?
    )
}
