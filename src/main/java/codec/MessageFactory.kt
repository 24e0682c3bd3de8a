/*
 * Turns a numeric message id and a positional list of decoded values into a typed Message2, and
 * reports a fixed set of field ids for each message id. decode picks one constructor per id and
 * feeds it values by fixed index, casting each to the type that argument takes; idsFor maps an id
 * to a literal set. Neither function keeps state, so calls can come in any order. Both throw
 * DecodingException for an id they do not list, but the lists differ: idsFor answers for 15, 87,
 * 202 and 203, where decode throws.
 */
package codec

import co.bratezo.ble.error.Exception.DecodingException
import lock.message.AddCardResponse
import lock.message.AddFingerprintRequest
import lock.message.AddFingerprintResponse
import lock.message.AddLockResponse
import lock.message.AdminConnectionStep1Request
import lock.message.AdminConnectionStep2
import lock.message.AdminConnectionStep3
import lock.message.BlacklistGuestKeyRequest
import lock.message.BlacklistGuestKeyResponse
import lock.message.CalibrateRequest
import lock.message.CalibrationNotification
import lock.message.CardAddedNotification
import lock.message.CardDeletedNotification
import lock.message.CreatePinRequest
import lock.message.CreatePinResponse
import lock.message.DaylightSavingRange
import lock.message.DebugResponse
import lock.message.DeleteCardRequest
import lock.message.DeleteCardResponse
import lock.message.DeleteCardUidRequest
import lock.message.DeleteCardUidResponse
import lock.message.DeleteFingerprintRequest
import lock.message.DeleteFingerprintResponse
import lock.message.DeleteFingerprintUidRequest
import lock.message.DeleteFingerprintUidResponse
import lock.message.DeletePinRequest
import lock.message.DeletePinResponse
import lock.message.DualBytesMessage
import lock.message.EditPinRequest
import lock.message.EditPinResponse
import lock.message.EnableAutoUnlockRequest
import lock.message.EnableAutoUnlockResponse
import lock.message.EnableDfuRequest
import lock.message.EnableDfuResponse
import lock.message.FileTransferResponse
import lock.message.FingerprintAddedNotification
import lock.message.FingerprintDeletedNotification
import lock.message.GetBatteryLevelResponse
import lock.message.GetFileRequest
import lock.message.GetFileResponse
import lock.message.GetFirmwareVersionResponse
import lock.message.GetLogsRequest
import lock.message.GetLogsResponse
import lock.message.GetNBStatusRequest
import lock.message.GetNBStatusResponse
import lock.message.GetStatusRequest
import lock.message.GetStatusResponse
import lock.message.GetTimeRequest
import lock.message.GetTimeResponse
import lock.message.GuestCardEkey
import lock.message.GuestConnectionStep1
import lock.message.GuestConnectionStep2
import lock.message.GuestConnectionStep3
import lock.message.GuestConnectionStep4
import lock.message.GuestKeyBlacklist
import lock.message.IndexedOperationResponse
import lock.message.Keycard
import lock.message.LockRequest
import lock.message.LockResponse
import lock.message.LockRssi
import lock.message.LockVerifyNotification
import lock.message.NbStatusNotification
import lock.message.PairingCommit
import lock.message.PairingStep1
import lock.message.PairingStep2
import lock.message.PairingStep3
import lock.message.PairingStep4
import lock.message.PasswordRequest
import lock.message.PrKeyCSRGenerateRequest
import lock.message.PrKeyCSRGenerateResponse
import lock.message.ResultResponse
import lock.message.SendFileRequest
import lock.message.SendFileResponse
import lock.message.SetAutorelockRequest
import lock.message.SetAutorelockResponse
import lock.message.SetCommonSettingsRequest
import lock.message.SetCommonSettingsResponse
import lock.message.SetDaylightSavingRequest
import lock.message.SetDaylightSavingResponse
import lock.message.SetMasterPinRequest
import lock.message.SetMasterPinResponse
import lock.message.SetMaxIncorrectPinRequest
import lock.message.SetMaxIncorrectPinResponse
import lock.message.SetModeRequest
import lock.message.SetModeResponse
import lock.message.SetNbConfigRequest
import lock.message.SetNbConfigResponse
import lock.message.SetNbRegistrationRequest
import lock.message.SetNbRegistrationResponse
import lock.message.SetPinKeyRequest
import lock.message.SetPinKeyResponse
import lock.message.SetRelockAlarmRequest
import lock.message.SetRelockAlarmResponse
import lock.message.SetTimeRequest
import lock.message.SetTimeResponse
import lock.message.SetVolumeRequest
import lock.message.SetVolumeResponse
import lock.message.SetWifiConfigRequest
import lock.message.SetWifiConfigResponse
import lock.message.StatusNotification
import lock.message.UnblacklistGuestKeyRequest
import lock.message.UnblacklistGuestKeyResponse
import lock.message.UnlockRequest
import lock.message.UnlockResponse
import lock.message.UnpairResponse
import lock.message.Timestamp
import lock.message.WifiStatusNotification
import lock.protocol.Message2

/**
 * Holds no instance state; both functions live in the companion, so callers reach them as
 * MessageFactory.decode and MessageFactory.idsFor without creating an instance.
 */
internal class MessageFactory {
    companion object {
        // Builds the message for [msgId] from its decoded values; unknown ids throw.
        @Throws(DecodingException::class)
        fun decode(msgId: Int, values: List<Any?>): Message2 {
            // Each branch reads values by fixed position and casts it; Long values are read from any
            // Number, as the decoder gives small ones as Int. A null where a non-null type is
            // expected fails in the cast itself and not in the DecodingException branch below. Values past the last
            // index a branch reads are ignored. A shorter list fails at the first missing index.
            return when (msgId) {
                // Position 0 must be a non-null ByteArray, while position 1 is cast to Boolean?,
                // so a null there reaches PairingStep1 as null instead of throwing.
                1 -> {
                    PairingStep1(values[0] as ByteArray, values[1] as Boolean?)
                }
                // Position 2 is cast straight to Int? and not through Number, so a Long or Short
                // in that slot throws ClassCastException even when its value would fit in an Int;
                // the same holds for every plain Int cast below.
                2 -> {
                    PairingStep2(values[0] as ByteArray, values[1] as ByteArray, values[2] as Int?)
                }
                // Only position 0 is required; positions 1 to 5 may each be null. The list must
                // still hold six entries, because values[5] is read even when it holds null.
                3 -> {
                    PairingStep3(
                        values[0] as ByteArray,
                        values[1] as ByteArray?,
                        values[2] as ByteArray?,
                        values[3] as Int?,
                        values[4] as ByteArray?,
                        values[5] as ByteArray?
                    )
                }
                // Here the required value is the Boolean at position 0, and the ByteArray and Int
                // values after it may all be null.
                4 -> {
                    PairingStep4(
                        values[0] as Boolean,
                        values[1] as ByteArray?,
                        values[2] as ByteArray?,
                        values[3] as Int?,
                        values[4] as ByteArray?,
                        values[5] as ByteArray?
                    )
                }
                // Takes a single required Int, so a list like [7] decodes while [null] throws in
                // the cast.
                5 -> {
                    PairingCommit(values[0] as Int)
                }
                6 -> {
                    AdminConnectionStep1Request(values[0] as ByteArray)
                }
                // Ids 7 and 9 share the argument shape of id 1: a required ByteArray followed by
                // an optional Boolean.
                7 -> {
                    AdminConnectionStep2(values[0] as ByteArray, values[1] as Boolean?)
                }
                // A required Boolean then an optional Int; a list [true] alone fails at values[1]
                // before the constructor runs.
                8 -> {
                    AdminConnectionStep3(values[0] as Boolean, values[1] as Int?)
                }
                9 -> {
                    GuestConnectionStep1(values[0] as ByteArray, values[1] as Boolean?)
                }
                10 -> {
                    GuestConnectionStep2(values[0] as ByteArray, values[1] as Int?)
                }
                11 -> {
                    GuestConnectionStep3(values[0] as ByteArray)
                }
                12 -> {
                    GuestConnectionStep4(values[0] as Boolean)
                }
                // Many response branches below follow this shape, a required Int at position 0 and
                // an optional Int after it, for example 22, 26, 38, 40, 50 and 52.
                16 -> {
                    UnpairResponse(values[0] as Int, values[1] as Int?)
                }
                // Both arrays are required, so a null at either position throws in its cast.
                201 -> {
                    GuestCardEkey(values[0] as ByteArray, values[1] as ByteArray)
                }
                // Every cast in this branch accepts null, so a list of three nulls reaches the
                // constructor.
                401 -> {
                    LockVerifyNotification(
                        values[0] as Int?,
                        values[1] as ByteArray?,
                        values[2] as Int?
                    )
                }
                // For the Number cast, null stays null, an Int 3600 becomes 3600L and a Double 2.9
                // becomes 2 because toLong truncates; a String in that slot fails the Number cast.
                21 -> {
                    UnlockRequest(values[0] as ByteArray, (values[1] as Number?)?.toLong(), values[2] as Int?)
                }
                22 -> {
                    UnlockResponse(values[0] as Int, values[1] as Int?)
                }
                // Unlike id 21, the Number cast here is non-null, so a null at position 1 throws
                // instead of giving a null Long.
                25 -> {
                    SetTimeRequest(values[0] as ByteArray, (values[1] as Number).toLong(), values[2] as Int?)
                }
                26 -> {
                    SetTimeResponse(values[0] as Int, values[1] as Int?)
                }
                27 -> {
                    GetTimeRequest(values[0] as ByteArray, values[1] as Int?)
                }
                28 -> {
                    // values[1] is passed on uncast; Timestamp reads it as a number of seconds.
                    GetTimeResponse(values[0] as Int, Timestamp(values[1]), values[2] as Int?)
                }
                // Only position 0 is required; position 3 is the one Boolean, and it may be null.
                30 -> {
                    GetBatteryLevelResponse(
                        values[0] as Int,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as Boolean?,
                        values[4] as Int?
                    )
                }
                31 -> {
                    GetStatusRequest(values[0] as ByteArray, values[1] as Int?)
                }
                // Reads positions 0 to 30, so the list needs 31 entries; idsFor(32) also returns
                // 31 ids, 11 to 40 and then 100. Positions 23 and 24 are the only ones widened
                // through Number to Long, and every other integer slot must already be an Int.
                32 -> {
                    GetStatusResponse(
                        values[0] as Int,
                        values[1] as Boolean?,
                        values[2] as Int?,
                        values[3] as Int?,
                        values[4] as Int?,
                        values[5] as Int?,
                        values[6] as Int?,
                        values[7] as String?,
                        values[8] as Int?,
                        values[9] as Int?,
                        values[10] as Int?,
                        values[11] as Int?,
                        values[12] as String?,
                        values[13] as String?,
                        values[14] as Int?,
                        values[15] as ByteArray?,
                        values[16] as ByteArray?,
                        values[17] as ByteArray?,
                        values[18] as Int?,
                        values[19] as Int?,
                        values[20] as Int?,
                        values[21] as Int?,
                        values[22] as Int?,
                        (values[23] as Number?)?.toLong(),
                        (values[24] as Number?)?.toLong(),
                        values[25] as Int?,
                        values[26] as ByteArray?,
                        values[27] as Int?,
                        values[28] as Int?,
                        values[29] as Int?,
                        values[30] as Int?
                    )
                }
                // Position 1 is a required Int, so null or a Long there throws; only position 2
                // may be null.
                33 -> {
                    SetVolumeRequest(values[0] as ByteArray, values[1] as Int, values[2] as Int?)
                }
                34 -> {
                    SetVolumeResponse(
                        values[0] as Int,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as Int?
                    )
                }
                // Ids 35 and 36 take the same five positions apart from position 0, a ByteArray
                // here and an Int in the response; idsFor lists both ids on one line with the same
                // five ids.
                35 -> {
                    SetPinKeyRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray?,
                        values[2] as Int?,
                        values[3] as ByteArray?,
                        values[4] as Int?
                    )
                }
                36 -> {
                    SetPinKeyResponse(
                        values[0] as Int,
                        values[1] as ByteArray?,
                        values[2] as Int?,
                        values[3] as ByteArray?,
                        values[4] as Int?
                    )
                }
                // Ids 37, 39 and 73 share this shape: required ByteArray, optional Int, optional
                // Boolean, optional Int.
                37 -> {
                    SetAutorelockRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Boolean?,
                        values[3] as Int?
                    )
                }
                38 -> {
                    SetAutorelockResponse(values[0] as Int, values[1] as Int?)
                }
                39 -> {
                    SetMaxIncorrectPinRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Boolean?,
                        values[3] as Int?
                    )
                }
                40 -> {
                    SetMaxIncorrectPinResponse(values[0] as Int, values[1] as Int?)
                }
                // Same shape as id 21: a required ByteArray, an optional Long widened through
                // Number, and an optional Int.
                41 -> {
                    GetLogsRequest(values[0] as ByteArray, (values[1] as Number?)?.toLong(), values[2] as Int?)
                }
                42 -> {
                    GetLogsResponse(
                        values[0] as Int,
                        values[1] as ByteArray?,
                        values[2] as Int?,
                        values[3] as Int?
                    )
                }
                // Two required arrays then two optional Longs widened through Number; a list [a,
                // b, null, 60, null, null] gives null for the first Long and 60L for the second.
                43 -> {
                    CreatePinRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray,
                        (values[2] as Number?)?.toLong(),
                        (values[3] as Number?)?.toLong(),
                        values[4] as Int?,
                        values[5] as Int?
                    )
                }
                44 -> {
                    CreatePinResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Like id 43 with an optional ByteArray inserted at position 2, which moves the
                // two Long values to positions 3 and 4 and makes the list seven entries long.
                45 -> {
                    EditPinRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray,
                        values[2] as ByteArray?,
                        (values[3] as Number?)?.toLong(),
                        (values[4] as Number?)?.toLong(),
                        values[5] as Int?,
                        values[6] as Int?
                    )
                }
                46 -> {
                    EditPinResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Ids 47 and 49 share this shape: two required arrays and an optional Int.
                47 -> {
                    DeletePinRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray,
                        values[2] as Int?
                    )
                }
                48 -> {
                    DeletePinResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                49 -> {
                    SetMasterPinRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray,
                        values[2] as Int?
                    )
                }
                50 -> {
                    SetMasterPinResponse(values[0] as Int, values[1] as Int?)
                }
                51 -> {
                    LockRequest(values[0] as ByteArray, (values[1] as Number?)?.toLong(), values[2] as Int?)
                }
                52 -> {
                    LockResponse(values[0] as Int, values[1] as Int?)
                }
                // Position 1 is an optional Boolean; a list [a, null, null, null] passes every
                // cast.
                55 -> {
                    EnableAutoUnlockRequest(
                        values[0] as ByteArray,
                        values[1] as Boolean?,
                        values[2] as Int?,
                        values[3] as Int?
                    )
                }
                56 -> {
                    EnableAutoUnlockResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Position 1 is a required Int cast directly, while positions 2 and 3 go through
                // Number; a Long 5 is rejected at position 1 but accepted at position 2 as 5L.
                57 -> {
                    BlacklistGuestKeyRequest(
                        values[0] as ByteArray,
                        values[1] as Int,
                        (values[2] as Number?)?.toLong(),
                        (values[3] as Number?)?.toLong(),
                        values[4] as Int?
                    )
                }
                58 -> {
                    BlacklistGuestKeyResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                59 -> {
                    UnblacklistGuestKeyRequest(
                        values[0] as ByteArray,
                        values[1] as Int,
                        values[2] as Int?
                    )
                }
                60 -> {
                    UnblacklistGuestKeyResponse(values[0] as Int, values[1] as Int?)
                }
                // Position 1 is a required Boolean, so a null there throws even though position 2
                // may be null.
                61 -> {
                    EnableDfuRequest(
                        values[0] as ByteArray,
                        values[1] as Boolean,
                        values[2] as Int?
                    )
                }
                62 -> {
                    EnableDfuResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                63 -> {
                    SetDaylightSavingRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray?,
                        values[2] as Int?
                    )
                }
                64 -> {
                    SetDaylightSavingResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Unlike most responses, this one reads three positions, and idsFor(66) also lists
                // three ids.
                66 -> {
                    AddCardResponse(
                        values[0] as Int,
                        values[1] as Int?,
                        values[2] as Int?
                    )
                }
                // Ids 67, 69, 77 and 79 read three positions with an optional value in the middle;
                // in 69 and 79 that middle value is a ByteArray, in 67 and 77 an Int.
                67 -> {
                    DeleteCardRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Int?
                    )
                }
                68 -> {
                    DeleteCardResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                69 -> {
                    DeleteCardUidRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray?,
                        values[2] as Int?
                    )
                }
                70 -> {
                    DeleteCardUidResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Nine positions; position 6 is the only non-null Boolean, so a null there throws
                // while nulls at positions 2 and 5 pass. idsFor(71) also lists nine ids, 11 to 18
                // and 100.
                71 -> {
                    SetCommonSettingsRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Boolean?,
                        values[3] as Int?,
                        values[4] as Int?,
                        values[5] as Boolean?,
                        values[6] as Boolean,
                        values[7] as Int?,
                        values[8] as Int?
                    )
                }
                72 -> {
                    SetCommonSettingsResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                73 -> {
                    SetRelockAlarmRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Boolean?,
                        values[3] as Int?
                    )
                }
                74 -> {
                    SetRelockAlarmResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // From here several requests cast position 0 to ByteArray?, so a null first value
                // is accepted, where the earlier requests such as 21 or 33 require it.
                75 -> {
                    AddFingerprintRequest(
                        values[0] as ByteArray?,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as Int?
                    )
                }
                76 -> {
                    AddFingerprintResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                77 -> {
                    DeleteFingerprintRequest(
                        values[0] as ByteArray?,
                        values[1] as Int?,
                        values[2] as Int?
                    )
                }
                78 -> {
                    DeleteFingerprintResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                79 -> {
                    DeleteFingerprintUidRequest(
                        values[0] as ByteArray?,
                        values[1] as Int?,
                        values[2] as Int?
                    )
                }
                80 -> {
                    DeleteFingerprintUidResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Thirteen positions, every one nullable, so thirteen nulls decode; idsFor(81)
                // also lists thirteen ids, 11 to 22 and 100.
                81 -> {
                    SetNbRegistrationRequest(
                        values[0] as ByteArray?,
                        values[1] as String?,
                        values[2] as String?,
                        values[3] as Int?,
                        values[4] as Int?,
                        values[5] as Boolean?,
                        values[6] as Int?,
                        values[7] as Int?,
                        values[8] as String?,
                        values[9] as String?,
                        values[10] as String?,
                        values[11] as ByteArray?,
                        values[12] as Int?
                    )
                }
                82 -> {
                    SetNbRegistrationResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Seven positions, all nullable; idsFor(83) lists seven ids too, 11 to 16 and 100.
                83 -> {
                    FileTransferResponse(
                        values[0] as ByteArray?,
                        values[1] as ByteArray?,
                        values[2] as ByteArray?,
                        values[3] as ByteArray?,
                        values[4] as ByteArray?,
                        values[5] as Boolean?,
                        values[6] as Int?
                    )
                }
                // Unlike the Int-first responses above, position 0 here may be null; ids 86, 92
                // and 302 follow the same two-nullable shape.
                84 -> {
                    AddLockResponse(values[0] as Int?, values[1] as Int?)
                }
                85 -> {
                    // The third argument comes from values[2], so this list needs at least three
                    // entries.
                    DualBytesMessage(values[0] as ByteArray?, values[1] as ByteArray?, values[2] as Int?)
                }
                86 -> {
                    IndexedOperationResponse(values[0] as Int?, values[1] as Int?)
                }
                // All three casts are non-null, so a null anywhere in the first three positions
                // throws.
                88 -> {
                    GetFirmwareVersionResponse(values[0] as Int, values[1] as ByteArray, values[2] as Int)
                }
                // Position 5 is the only required value here: a non-null String among otherwise
                // nullable values, so a null there throws even when position 0 is null.
                89 -> {
                    SetWifiConfigRequest(
                        values[0] as ByteArray?,
                        values[1] as String?,
                        values[2] as String?,
                        values[3] as String?,
                        values[4] as Int?,
                        values[5] as String,
                        values[6] as Int?
                    )
                }
                90 -> {
                    SetWifiConfigResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Every position is nullable; position 3 is a String and position 5 a ByteArray,
                // and any other type in those slots throws.
                91 -> {
                    SetNbConfigRequest(
                        values[0] as ByteArray?,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as String?,
                        values[4] as Int?,
                        values[5] as ByteArray?,
                        values[6] as Int?
                    )
                }
                92 -> {
                    SetNbConfigResponse(values[0] as Int?, values[1] as Int?)
                }
                93 -> {
                    PrKeyCSRGenerateRequest(
                        values[0] as ByteArray,
                        values[1] as Int?
                    )
                }
                94 -> {
                    PrKeyCSRGenerateResponse(
                        values[0] as Int,
                        values[1] as Int?
                    )
                }
                // Eight positions with only the first required; idsFor(95) lists eight ids as
                // well, 11 to 17 and 100.
                95 -> {
                    SendFileRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as Int?,
                        values[4] as Int?,
                        values[5] as Int?,
                        values[6] as ByteArray?,
                        values[7] as Int?
                    )
                }
                96 -> {
                    SendFileResponse(
                        values[0] as Int,
                        values[1] as Int?,
                        values[2] as Int?
                    )
                }
                97 -> {
                    CalibrateRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Int?
                    )
                }
                // Ids 98 and 99 mirror each other in their leading slots: an Int or ByteArray at
                // position 0 followed by optional Ints, with 98 adding a ByteArray and an Int at
                // the end.
                98 -> {
                    GetFileResponse(
                        values[0] as Int,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as Int?,
                        values[4] as Int?,
                        values[5] as ByteArray?,
                        values[6] as Int?
                    )
                }
                99 -> {
                    GetFileRequest(
                        values[0] as ByteArray,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as Int?,
                        values[4] as Int?
                    )
                }
                // Ids 100 to 107 take only nullable values, so an all-null list of the right
                // length decodes, and none of their idsFor sets include 100.
                100 -> {
                    StatusNotification(
                        values[0] as Int?,
                        values[1] as Int?,
                        values[2] as Int?,
                        values[3] as Int?
                    )
                }
                101 -> {
                    CardAddedNotification(values[0] as ByteArray?)
                }
                102 -> {
                    CardDeletedNotification(values[0] as ByteArray?)
                }
                103 -> {
                    FingerprintAddedNotification(
                        values[0] as Int?,
                        values[1] as Int?
                    )
                }
                104 -> {
                    FingerprintDeletedNotification(
                        values[0] as Int?,
                        values[1] as Int?
                    )
                }
                105 -> {
                    NbStatusNotification(
                        values[0] as Int?,
                        values[1] as Int?,
                        values[2] as Int?
                    )
                }
                106 -> {
                    WifiStatusNotification(values[0] as Int?)
                }
                107 -> {
                    CalibrationNotification(values[0] as Int?)
                }
                109 -> {
                    GetNBStatusRequest(
                        values[0] as ByteArray,
                        values[1] as Int?
                    )
                }
                // Seventeen positions; positions 0 and 1 are required, an Int and a String, and
                // idsFor(110) lists seventeen ids, 11 to 26 and 100.
                110 -> {
                    GetNBStatusResponse(
                        values[0] as Int,
                        values[1] as String,
                        values[2] as String?,
                        values[3] as String?,
                        values[4] as String?,
                        values[5] as String?,
                        values[6] as Boolean?,
                        values[7] as Int?,
                        values[8] as Int?,
                        values[9] as Int?,
                        values[10] as Int?,
                        values[11] as Int?,
                        values[12] as Int?,
                        values[13] as String?,
                        values[14] as String?,
                        values[15] as String?,
                        values[16] as Int?
                    )
                }
                // Besides the ByteArray, two values are required here, an Int at position 1 and a
                // Boolean at position 2; the four Ints after them may be null.
                111 -> {
                    SetModeRequest(
                        values[0] as ByteArray,
                        values[1] as Int,
                        values[2] as Boolean,
                        values[3] as Int?,
                        values[4] as Int?,
                        values[5] as Int?,
                        values[6] as Int?
                    )
                }
                112 -> {
                    SetModeResponse(values[0] as Int, values[1] as Int?)
                }
                // A required Int then two optional Ints; idsFor(204) lists three ids and, unlike
                // the responses, no 100.
                204 -> {
                    GuestKeyBlacklist(values[0] as Int, values[1] as Int?, values[2] as Int?)
                }
                // All four Ints are required, so a list [1, 2, null, 4] throws at position 2;
                // idsFor(205) lists 11 to 14.
                205 -> {
                    DaylightSavingRange(values[0] as Int, values[1] as Int, values[2] as Int, values[3] as Int)
                }
                206 -> {
                    Keycard(values[0] as ByteArray?)
                }
                // A required String then a required Int; an Int at position 0 or a String at
                // position 1 fails its cast.
                207 -> {
                    LockRssi(values[0] as String, values[1] as Int)
                }
                302 -> {
                    ResultResponse(values[0] as Int?, values[1] as Int?)
                }
                // Ids 303 and 304 read three positions and differ only in position 0, a required
                // ByteArray here and a required Int in 304.
                303 -> {
                    PasswordRequest(
                        values[0] as ByteArray,
                        values[1] as ByteArray?,
                        values[2] as Int?
                    )
                }
                304 -> {
                    DebugResponse(
                        values[0] as Int,
                        values[1] as ByteArray?,
                        values[2] as Int?
                    )
                }
                else -> {
                    // Reached for every id without a branch above, including 15, 87, 202 and 203
                    // that idsFor still answers for; the message carries the id, so 13 gives
                    // invalid.msgid=13.
                    throw DecodingException("invalid.msgid=$msgId")
                }
            }
        }

        // Ids that belong to the message with [msgId]; unknown ids throw.
        @Throws(DecodingException::class)
        fun idsFor(msgId: Int): Set<Int> {
            // Each entry is a literal built on every call; setOf with several elements keeps the
            // listed order when iterated, so callers see ids ascending from 11, with 100 last
            // where it appears.
            return when (msgId) {
                // Set size and the number of positions decode reads are not tied here: id 1 lists
                // one id while decode reads two, and id 6 lists two while decode reads one.
                1 -> setOf(11)
                2 -> setOf(11, 12, 13)
                // The run skips 12 and goes from 11 straight to 13, yet still lists six ids,
                // matching the six positions decode reads for id 3.
                3 -> setOf(11, 13, 14, 15, 16, 17)
                // This set skips both 12 and 16, ending 15, 17, 18.
                4 -> setOf(11, 13, 14, 15, 17, 18)
                5 -> setOf(11)
                6 -> setOf(11, 12)
                7 -> setOf(11)
                8 -> setOf(11)
                9 -> setOf(11)
                10 -> setOf(11, 12)
                11 -> setOf(11)
                12 -> setOf(11)
                // Id 15 has a set here but no decode branch, so decode(15, ...) throws
                // DecodingException.
                15 -> setOf(11, 100)
                16 -> setOf(11, 100)
                21 -> setOf(11, 12, 100)
                22 -> setOf(11, 100)
                25 -> setOf(11, 12, 100)
                26 -> setOf(11, 100)
                27 -> setOf(11, 100)
                28 -> setOf(11, 12, 100)
                30 -> setOf(11, 12, 13, 14, 100)
                31 -> setOf(11, 100)
                32 -> setOf(
                    11,
                    12,
                    13,
                    14,
                    15,
                    16,
                    17,
                    18,
                    19,
                    20,
                    21,
                    22,
                    23,
                    24,
                    25,
                    26,
                    27,
                    28,
                    29,
                    30,
                    31,
                    32,
                    33,
                    34,
                    35,
                    36,
                    37,
                    38,
                    39,
                    40,
                    100
                )
                33 -> setOf(11, 12, 100)
                34 -> setOf(11, 12, 13, 100)
                35, 36 -> setOf(11, 12, 13, 14, 100)
                37 -> setOf(11, 12, 13, 100)
                38 -> setOf(11, 100)
                39 -> setOf(11, 12, 13, 100)
                40 -> setOf(11, 100)
                // Skips 12, giving 11, 13 and 100; three ids against the three positions decode
                // reads for id 41.
                41 -> setOf(11, 13, 100)
                42 -> setOf(11, 12, 13, 100)
                43 -> setOf(11, 12, 13, 14, 15, 100)
                44 -> setOf(11, 100)
                45 -> setOf(11, 12, 13, 14, 15, 16, 100)
                46 -> setOf(11, 100)
                47 -> setOf(11, 12, 100)
                48 -> setOf(11, 100)
                49 -> setOf(11, 12, 100)
                50 -> setOf(11, 100)
                51 -> setOf(11, 12, 100)
                52 -> setOf(11, 100)
                55 -> setOf(11, 12, 13, 100)
                56 -> setOf(11, 100)
                57 -> setOf(11, 12, 13, 14, 100)
                58 -> setOf(11, 100)
                59 -> setOf(11, 12, 100)
                60 -> setOf(11, 100)
                61 -> setOf(11, 12, 100)
                62 -> setOf(11, 100)
                63 -> setOf(11, 12, 100)
                64 -> setOf(11, 100)
                66 -> setOf(11, 12, 100)
                67 -> setOf(11, 12, 100)
                68 -> setOf(11, 100)
                69 -> setOf(11, 12, 100)
                70 -> setOf(11, 100)
                71 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 100)
                72 -> setOf(11, 100)
                73 -> setOf(11, 12, 13, 100)
                74 -> setOf(11, 100)
                75 -> setOf(11, 12, 13, 100)
                76 -> setOf(11, 100)
                77 -> setOf(11, 12, 100)
                78 -> setOf(11, 100)
                79 -> setOf(11, 12, 100)
                80 -> setOf(11, 100)
                81 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 100)
                82 -> setOf(11, 100)
                83 -> setOf(11, 12, 13, 14, 15, 16, 100)
                84 -> setOf(11, 100)
                85 -> setOf(11, 12, 100)
                86 -> setOf(11, 100)
                // Id 87 has a set here but no decode branch, so decoding it throws.
                87 -> setOf(11, 100)
                88 -> setOf(11, 12, 100)
                89 -> setOf(11, 12, 13, 14, 15, 16, 100)
                90 -> setOf(11, 100)
                91 -> setOf(11, 12, 13, 14, 15, 16, 100)
                92 -> setOf(11, 100)
                93 -> setOf(11, 100)
                94 -> setOf(11, 100)
                95 -> setOf(11, 12, 13, 14, 15, 16, 17, 100)
                96 -> setOf(11, 12, 100)
                97 -> setOf(11, 12, 100)
                98 -> setOf(11, 12, 13, 14, 15, 16, 100)
                99 -> setOf(11, 12, 13, 14, 100)
                // The only set that skips 14, giving 11, 12, 13 and 15 for the four nullable Ints
                // decode reads.
                100 -> setOf(11, 12, 13, 15)
                // Ids 101 and 102 share one entry, just as their decode branches both take one
                // nullable ByteArray.
                101, 102 -> setOf(11)
                103 -> setOf(11, 12)
                104 -> setOf(11, 12)
                105 -> setOf(11, 12, 13)
                106 -> setOf(11)
                107 -> setOf(11)
                109 -> setOf(11, 100)
                110 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 100)
                111 -> setOf(11, 12, 13, 14, 15, 16, 100)
                112 -> setOf(11, 100)
                201 -> setOf(11, 12)
                // Ids 202 and 203 have sets here but no decode branches, so decoding either throws
                // DecodingException.
                202 -> setOf(11, 12, 13, 14, 15)
                203 -> setOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 100)
                204 -> setOf(11, 12, 13)
                205 -> setOf(11, 12, 13, 14)
                206 -> setOf(11)
                207 -> setOf(11, 12)
                302 -> setOf(11, 100)
                303 -> setOf(11, 12, 100)
                304 -> setOf(11, 12, 100)
                // Three ids without 100, matching the three nullable positions decode reads for
                // 401.
                401 -> setOf(11, 12, 13)
                else -> throw DecodingException("invalid.msgid=$msgId")
            }
        }
    }
}
