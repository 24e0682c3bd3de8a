/*
 * Wraps one advertised Bluetooth lock. It decodes the lock's manufacturer advertising bytes for
 * identity, version and status, opens and closes the link through a ConnectionHandler, and turns
 * each public command into an encoded request written to a GATT characteristic. Commands run
 * lazily: each takes key bytes from the current connection key, picks an operation id, encodes the
 * request, then waits on messageSubject for the decoded reply with that same id and maps its
 * result code to a value or an exception. onPayloadReceived feeds raw bytes to payloadSubject for
 * the pairing handshake and decoded messages to messageSubject for commands and notifications. A
 * connect call must come first because it sets connectionKey; pairing needs pair before
 * commitPairing, and LockRegistry shares one instance per lock name.
 */
package co.bratezo.ble.lock

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import bonding.BluetoothPermissions
import cbor.DsAdapter
import app.ble.gatt.GattUuidSet
import app.ble.gatt.GattUuidSetProvider
import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import co.bratezo.ble.lock.crypto.PairingConnection
import lock.protocol.HasOperationId
import codec.KeycardAdapter
import lock.protocol.Message2 as Message
import codec.MessageParser
import lock.protocol.NotificationMessage
import lock.ble.ConnectionKey
import core.FileResult
import lock.ble.FileTransfer
import lock.ble.GattConstants
import lock.ble.LockStatusMapper
import lock.ble.LockTypeDecoder
import lock.ble.NbStatus
import lock.ble.NbStatusMapper
import lock.ble.PairingDataV5
import transfer.FileOperation as FileCtrlMsg
import transfer.FileId
import ble.connection.ConnectionHandler
import ble.connection.ConnectionStateListener
import ble.connection.LockConnectionFactory
import ble.connection.PayloadListener
import gatt.WriteCallback
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import keycard.KeycardValidations
import keycard.KeycardUidValidator
import app.logging.BleLogger
import lock.message.AddCardRequest
import lock.message.AddCardResponse
import lock.message.AddFingerprintRequest
import lock.message.AddFingerprintResponse
import lock.message.FileTransferResponse as AddLockRequest
import lock.message.AddLockResponse
import lock.message.BlacklistGuestKeyRequest
import lock.message.BlacklistGuestKeyResponse
import lock.message.CalibrateRequest
import lock.message.ResultResponse as CalibrateResponse
import lock.message.CreatePinRequest
import lock.message.CreatePinResponse
import lock.message.PasswordRequest as DebugRequest
import lock.message.DebugResponse
import lock.message.DeleteCardRequest
import lock.message.DeleteCardResponse
import lock.message.DeleteCardUidRequest
import lock.message.DeleteCardUidResponse
import lock.message.DeleteFingerprintRequest
import lock.message.DeleteFingerprintResponse
import lock.message.DeleteFingerprintUidRequest
import lock.message.DeleteFingerprintUidResponse
import lock.message.DualBytesMessage as DeleteLockRequest
import lock.message.IndexedOperationResponse as DeleteLockResponse
import lock.message.DeletePinRequest
import lock.message.DeletePinResponse
import lock.message.EditPinRequest
import lock.message.EditPinResponse
import lock.message.EnableAutoUnlockRequest
import lock.message.EnableAutoUnlockResponse
import lock.message.EnableDfuRequest
import lock.message.EnableDfuResponse
import lock.message.GetBatteryLevelRequest
import lock.message.GetBatteryLevelResponse
import lock.message.GetFileRequest
import lock.message.GetFileResponse
import lock.message.AuthenticatedRequest as GetFirmwareVersionRequest
import lock.message.GetFirmwareVersionResponse
import lock.message.GetLogsRequest
import lock.message.GetLogsResponse
import lock.message.GetNBStatusRequest
import lock.message.GetNBStatusResponse
import lock.message.GetStatusRequest
import lock.message.GetStatusResponse
import lock.message.GetTimeRequest
import lock.message.GetTimeResponse
import lock.message.Keycard
import lock.message.LockRequest
import lock.message.LockResponse
import lock.message.PairingStep4
import lock.message.PrKeyCSRGenerateRequest
import lock.message.PrKeyCSRGenerateResponse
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
import lock.message.UnblacklistGuestKeyRequest
import lock.message.UnblacklistGuestKeyResponse
import lock.message.UnlockRequest
import lock.message.UnlockResponse
import lock.message.UnpairRequest
import lock.message.UnpairResponse
import ble.lock.status.BluetoothStateMonitor
import ble.lock.status.LockBluetoothStatus
import ble.lock.status.LockBluetoothVersion
import ble.lock.status.AdvertisingDetails
import lock.token.DefaultPayloadCodec
import lock.token.PayloadCodec
import operation.SetTimeOperationKt
import util.StringUtils
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * Object for connection to a smart lock via Bluetooth.
 */
class IglooLock(rssi: Int,
                bluetoothManufacturerSpecificData: ByteArray,
                private val name: String,
                private val macAddress: String,
                handler: Handler,
                private val lockType: LockType,
                private val bluetoothGattHelper: ConnectionHandler,
                private val serverDataObjectHandler: PayloadCodec = DefaultPayloadCodec.INSTANCE,
                private val characteristicProvider: GattUuidSet = GattUuidSetProvider.INSTANCE.getUuidSet(lockType)) : Parcelable,
        ConnectionStateListener, PayloadListener {

    /**
     * Paired flag. Each advertisement refreshes it through updateAdvertisingData, markPaired sets
     * it after a commit, and markUnpaired clears it after an unpair. scanAndConnect, the pairing
     * checks, unpair and RSSI polling all read it before acting.
     */
    private var pairedStatus = false
    private var pairingMode = false
    /**
     * Key set by the latest scanAndConnect and null before any connect. Its subtype picks the
     * characteristic that writePayload targets, decides whether onPayloadReceived decodes
     * messages, and supplies the key bytes that every command embeds.
     */
    private var connectionKey: ConnectionKey? = null

    /**
     * Handshake state for one pairing attempt. buildPairingStep1Bytes creates it, steps 2 to 4 and
     * commitPairing use it, and it is cleared on any pairing error or after the commit write
     * completes.
     */
    private var pairingConnection: PairingConnection? = null

    /**
     * Subscription of the RSSI polling timer. It is disposed on disconnect, on a connection error,
     * when a connect emitter is removed, and when a new poll replaces it.
     */
    private var connectionDisposable: Disposable? = null

    /**
     * Signal strength from the latest scan, set by the registry through setRssi. Readings taken
     * during a live connection go to rssiSubject and do not change this field.
     */
    private var rssi: Int = rssi
    /**
     * Raw manufacturer data of the latest advertisement. Every version and status getter decodes
     * it again on each call, so their values follow the most recent scan.
     */
    private var advertisingData = ByteArray(0)

    /**
     * Last BluetoothProfile state reported, starting at 0, which is
     * BluetoothProfile.STATE_DISCONNECTED. It is atomic because connection callbacks and callers
     * may run on different threads; connectAutoUnlock and scanAndConnect read it to detect an
     * active link.
     */
    private val connectionState = AtomicInteger(0)

    /**
     * Decoded messages paired with their operation id, or with null when the message has none.
     * sendPayloadAndAwaitResponse filters it by id and lockNotifications filters it by type. A
     * PublishSubject keeps no history, so a listener must subscribe before the request is written.
     */
    private val messageSubject = PublishSubject.create<Pair<Int?, Message>>()
    /**
     * Every raw payload received without an error, decoded or not. The pairing steps read their
     * replies here because, with EstablishedKey in use, nothing reaches messageSubject.
     */
    private val payloadSubject = PublishSubject.create<ByteArray>()
    /**
     * Open connect subscribers. Each receives this lock on STATE_CONNECTED and an error on
     * disconnect or on a reported failure, and each is removed by its own cancellable.
     */
    private val emitters = HashSet<ObservableEmitter<IglooLock>>()

    /**
     * Decodes the first advertisement, which also sets pairedStatus, then registers this object so
     * connection and payload callbacks from the helper arrive in onConnectionStateChanged and
     * onPayloadReceived.
     */
    init {
        updateAdvertisingData(bluetoothManufacturerSpecificData)

        bluetoothGattHelper.setStateListener(this)
        bluetoothGattHelper.addListener(this)
    }

    /**
     * Keeps the latest connection state so a new observer receives it at once. Only
     * updateConnectionState feeds it.
     */
    private val connectionStateSubject = BehaviorSubject.create<BluetoothConnectionState>()
    /**
     * RSSI values from successful remote reads. onReadRemoteRssi feeds it, and
     * observeConnectedLockRssi exposes it.
     */
    private val rssiSubject = PublishSubject.create<Int>()

    override fun describeContents(): Int = 0

    //region Getter Methods

    internal fun getBluetoothAdvertisingData(): ByteArray = advertisingData.copyOf(8)

    /**
     * Each version getter decodes advertisingData again through LockBluetoothVersion, so a refresh
     * from a later scan changes the value the next call returns.
     */
    fun getProtocolMajorVersion(): Int {
        return LockBluetoothVersion.decode(advertisingData).protocolMajorVersion
    }

    fun getProtocolMinorVersion(): Int {
        return LockBluetoothVersion.decode(advertisingData).protocolMinorVersion
    }

    fun getName(): String {
        return name
    }

    fun getVendorId(): Int {
        return LockBluetoothVersion.decode(advertisingData).vendorId
    }

    /**
     * Status flags come from LockBluetoothStatus, a separate decoder over the same advertising
     * bytes as the version getters.
     */
    fun getActive(): Boolean {
        return LockBluetoothStatus.decode(advertisingData).active
    }

    fun getHasActivityLogs(): Boolean? {
        return LockBluetoothStatus.decode(advertisingData).hasActivityLogs
    }

    fun getLockType(): LockType {
        return lockType
    }

    fun getLockVersion(): Int {
        return LockBluetoothVersion.decode(advertisingData).lockVersion
    }

    fun isModule(): Boolean? {
        return LockBluetoothVersion.decode(advertisingData).isModule
    }

    fun getDfuRevisionNumber(): Int {
        return LockBluetoothVersion.decode(advertisingData).dfuRevisionNumber
    }

    fun getRssi(): Int {
        return rssi
    }

    fun getMacAddress(): String {
        return macAddress
    }

    /**
     * Reflects the latest of three events: the last advertisement decoded, a completed pairing
     * commit, or a successful unpair.
     */
    fun getPairedStatus(): Boolean {
        return pairedStatus
    }

    fun getPairingMode(): Boolean {
        return pairingMode
    }

    //endregion

    //region Core Connection Methods

    fun connectByStringKey(context: Context, key: String? = null): Observable<IglooLock> {
        // defer moves the bonding check and key decoding to subscribe time, so each subscription
        // makes a fresh connection attempt with the state current at that moment.
        return Observable.defer { connectByStringKeyInternal(context, key) }
    }

    private fun connectByStringKeyInternal(context: Context, key: String?): Observable<IglooLock> {
        // Any existing system bond for a device of this name is removed before the link is opened.
        if (isBondedLock(context, name))
            BluetoothPermissions.unbond(context, name)

        // With no key string the lock is reached with EstablishedKey. scanAndConnect accepts that
        // key only while the lock is unpaired, and writePayload sends its writes to the pairing
        // characteristic.
        val connectionKey = if (key != null) serverDataObjectHandler.decodeKey(key) else ConnectionKey.EstablishedKey

        return connectWithKey(context, connectionKey)
    }

    /**
     * When a connection is already being made, it is dropped and the new one is attempted after two seconds.
     */
    internal fun connectByStringKeyAutoUnlock(context: Context, key: String?): Observable<IglooLock> {
        // Deferred so that the connection state is read when the stream is subscribed, not when
        // this method is called.
        return Observable.defer { connectAutoUnlock(key, context) }
    }

    private fun connectAutoUnlock(key: String?, context: Context): Observable<IglooLock> {
        return if (key != null) {
            // Only an idle lock, neither connected nor connecting, is connected at once. In any
            // other state the link is torn down first.
            if (connectionState.get() != BluetoothProfile.STATE_CONNECTED && connectionState.get() != BluetoothProfile.STATE_CONNECTING) {
                connectWithKey(context, serverDataObjectHandler.decodeKey(key))
            } else {
                // Disconnect is requested, then a two-second timer delays the new attempt. The key
                // string is decoded only when the timer fires, so a bad key fails after the delay.
                bluetoothGattHelper.disconnect()
                Observable.timer(2L, TimeUnit.SECONDS).flatMap {
                    connectWithKey(context, serverDataObjectHandler.decodeKey(key))
                }
            }
        } else {
            // A null key fails the stream with InvalidKeyException instead of falling back to
            // EstablishedKey as connectByStringKey does.
            Observable.error(Exception.InvalidKeyException("no key provided for auto unlock connection"))
        }
    }

    fun getLockStatus(operationId: Int?): Single<LockStatus> {
        // Deferring means the key lookup, encoding and write happen at subscribe time, and each
        // resubscription sends a new request with a new operation id unless one was given.
        return Single.defer { buildGetLockStatusRequest(operationId) }
    }

    private fun buildGetLockStatusRequest(operationId: Int?): Single<LockStatus> {
        // Throws inside the deferred supplier, so the Single errors with InvalidKeyException when
        // no connect call has set an admin or guest key.
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        // The caller's operation id is used as given; otherwise abs of a random Int is used. The
        // lock must echo this value in its reply for the reply to be matched.
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = GetStatusRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        // Resolves with the first decoded message carrying this operation id. The cast below
        // assumes the lock answered with the matching response type.
        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetStatusResponse
                // A non-zero result code becomes the exception chosen by
                // translateLockResultCodeToException; throwing inside map fails the Single with
                // it.
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // LockStatusMapper builds the returned status from the raw status response.
                LockStatusMapper.toLockStatus(response)
            }
    }

    fun isLockOpen(operationId: Int? = null): Single<Boolean> {
        return Single.defer { buildIsLockOpenRequest(operationId) }
    }

    private fun buildIsLockOpenRequest(operationId: Int?): Single<Boolean> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // Sends the same status request as getLockStatus but returns only the open flag from the
        // reply.
        val request = GetStatusRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetStatusResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // A successful reply that lacks lockOpen fails with CommandDeliveryException
                // instead of defaulting to false.
                response.lockOpen ?: throw Exception.CommandDeliveryException("Missing values in response.")
            }
    }

    fun unlock(timeInSeconds: Long?, operationId: Int? = null): Completable {
        return Completable.defer { buildUnlockRequest(operationId, timeInSeconds) }
    }

    private fun buildUnlockRequest(operationId: Int?, timeInSeconds: Long?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // timeInSeconds is passed through as given, null included; this path does not reject
        // negative values as lock does.
        val request = UnlockRequest(keyBytes, timeInSeconds, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as UnlockResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // Mapping to Unit and then ignoreElement turns a zero-result reply into plain
                // completion.
                Unit
            }
            .ignoreElement()
    }

    fun lock(timeInSeconds: Long?, operationId: Int? = null): Completable {
        return Completable.defer { buildLockRequest(timeInSeconds, operationId) }
    }

    private fun buildLockRequest(timeInSeconds: Long?, operationId: Int?): Completable {
        // Negative durations are rejected before any key lookup; null and 0 both pass.
        if (timeInSeconds != null && timeInSeconds < 0)
            throw Exception.InvalidInputException("Int value must be greater than 0")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = LockRequest(keyBytes, timeInSeconds, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as LockResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun setDaylightSaving(daylightSavings: Collection<DaylightSavings>?, operationId: Int? = null): Completable {
        return Completable.defer { buildSetDaylightSavingRequest(operationId, daylightSavings) }
    }

    private fun buildSetDaylightSavingRequest(operationId: Int?, daylightSavings: Collection<DaylightSavings>?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())
        // Each DaylightSavings is converted to its CBOR object and DsAdapter packs the list into
        // one byte array. A null collection stays null and is passed to the request as null.
        val encodedDaylightSavings = daylightSavings?.let {
            DsAdapter.toByteArray(it.map { _ds -> _ds.mapToCborObject() })
        }

        val request = SetDaylightSavingRequest(keyBytes, encodedDaylightSavings, generatedOperationId)
        val payload = request.encode()

        // Same result-code check written with flatMapCompletable; throwing inside the lambda fails
        // the Completable.
        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as SetDaylightSavingResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    /**
     * @param volume from 0 - 100%
     */
    fun setVolume(volume: Int, operationId: Int? = null): Completable {
        return Completable.defer { buildSetVolumeRequest(volume, operationId) }
    }

    private fun buildSetVolumeRequest(volume: Int, operationId: Int?): Completable {
        // The range is inclusive: 0 and 100 pass, while -1 and 101 throw InvalidInputException
        // before the key is looked up.
        if (volume < 0 || volume > 100)
            throw Exception.InvalidInputException("Invalid volume. 0 - 100%")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = SetVolumeRequest(keyBytes, volume, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as SetVolumeResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun getPowerState(operationId: Int?): Single<PowerState> {
        return Single.defer { buildGetPowerStateRequest(operationId) }
    }

    private fun buildGetPowerStateRequest(operationId: Int?): Single<PowerState> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // Power state reuses the battery-level request. The reply's battery level, external power
        // state and installed flag are copied straight into PowerState.
        val request = GetBatteryLevelRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetBatteryLevelResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                PowerState(response.battery_level, response.external_power_state, response.battery_installed)
            }
    }

    fun setTime(timeInSeconds: Long, operationId: Int? = null): Completable {
        return Completable.defer { buildSetTimeRequest(operationId, timeInSeconds) }
    }

    private fun buildSetTimeRequest(operationId: Int?, timeInSeconds: Long): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // The timestamp is sent in seconds exactly as given; no range check is made here.
        val request = SetTimeRequest(keyBytes, timeInSeconds, generatedOperationId)
        val payload = request.encode()

        val completable = sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as SetTimeResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)

        // The command is handed to SetTimeOperationKt.applySetTime together with this lock, and
        // the Completable it returns is what subscribers get.
        return SetTimeOperationKt.applySetTime(completable, this)
    }

    fun getTime(operationId: Int? = null): Single<Long> {
        return Single.defer { buildGetTimeRequest(operationId) }
    }

    private fun buildGetTimeRequest(operationId: Int?): Single<Long> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = GetTimeRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetTimeResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // Returns timestamp.seconds. A reply without a timestamp fails with
                // CommandDeliveryException.
                response.timestamp?.seconds ?: throw Exception.CommandDeliveryException("Missing values in response.")
            }
    }

    fun getBatteryLevel(operationId: Int? = null): Single<Int> {
        return Single.defer { buildGetBatteryLevelRequest(operationId) }
    }

    private fun buildGetBatteryLevelRequest(operationId: Int?): Single<Int> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = GetBatteryLevelRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetBatteryLevelResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // A null battery level fails explicitly, so the non-null assertion on the next
                // line is only reached with a value present.
                if (response.battery_level == null) {
                    throw Exception.CommandDeliveryException("Missing values in response.")
                }
                response.battery_level!!
            }
    }

    fun enableDfu(enable: Boolean, operationId: Int? = null): Completable {
        return Completable.defer { buildEnableDfuRequest(operationId, enable) }
    }

    private fun buildEnableDfuRequest(operationId: Int?, enable: Boolean): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // The enable flag is sent as given; the reply carries only a result code.
        val request = EnableDfuRequest(keyBytes, enable, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as EnableDfuResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    //endregion

    //region PIN methods

    /**
     * @param pin Digits only. Between 1 to 12 numbers.
     */
    fun createPin(
            pin: String,
            pinType: PinType?,
            startTimeInSeconds: Long?,
            endTimeInSeconds: Long?,
            operationId: Int? = null
    ): Completable {
        // Deferred like the other commands, so PIN and time validation throw as stream errors
        // rather than at the call.
        return Completable.defer { buildCreatePinRequest(operationId, pin, startTimeInSeconds, endTimeInSeconds, pinType) }
    }

    private fun buildCreatePinRequest(
        operationId: Int?,
        pin: String,
        startTimeInSeconds: Long?,
        endTimeInSeconds: Long?,
        pinType: PinType?
    ): Completable {
        // isValidPin accepts 1 to 12 ASCII digits. For example, "1234" passes, while "", "12a4"
        // and a 13-digit string throw InvalidInputException.
        if (!isValidPin(pin))
            throw Exception.InvalidInputException("Invalid PIN. Digits only.")

        // Negative start or end times are rejected. Either may be null, and 0 passes.
        if ((startTimeInSeconds != null && startTimeInSeconds < 0) || (endTimeInSeconds != null && endTimeInSeconds < 0))
            throw Exception.InvalidInputException("Int inputs must be greater than 0.")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())
        // String.toByteArray uses UTF-8, so each digit becomes one byte: "1234" gives four bytes.
        val pinBytes = pin.toByteArray()

        // pinType is sent as its intValue, or as null when no type is given.
        val request = CreatePinRequest(
            keyBytes, pinBytes, startTimeInSeconds, endTimeInSeconds, pinType?.intValue, generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as CreatePinResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    /**
     * @param newPin When null or equal to the current PIN, the PIN is not changed.
     */
    fun editPin(
            currentPin: String,
            newPin: String?,
            pinType: PinType?,
            startTimeInSeconds: Long?,
            endTimeInSeconds: Long?,
            operationId: Int? = null
    ): Completable {
        return Completable.defer {
            buildEditPinRequest(operationId, currentPin, newPin, startTimeInSeconds, endTimeInSeconds, pinType)
        }
    }

    private fun buildEditPinRequest(
        operationId: Int?,
        currentPin: String,
        newPin: String?,
        startTimeInSeconds: Long?,
        endTimeInSeconds: Long?,
        pinType: PinType?
    ): Completable {
        // The current PIN is always validated; the new PIN only when present.
        if (!isValidPin(currentPin) || (newPin != null && !isValidPin(newPin)))
            throw Exception.InvalidInputException("Invalid PIN. Digits only.")

        if ((startTimeInSeconds != null && startTimeInSeconds < 0) || (endTimeInSeconds != null && endTimeInSeconds < 0))
            throw Exception.InvalidInputException("Int inputs must be greater than 0.")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())
        val currentPinBytes = currentPin.toByteArray()
        // A new PIN equal to the current one is sent as null. For example, editing "1234" to
        // "1234" sends no new PIN and changes only the other fields.
        val newPinBytes = if (newPin == currentPin || newPin == null) null else newPin.toByteArray()

        val request = EditPinRequest(
            keyBytes, currentPinBytes, newPinBytes, startTimeInSeconds, endTimeInSeconds, pinType?.intValue, generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as EditPinResponse
                if (response.getResult() != 0) {
                    throw translateLockResultCodeToException(response.getResult())
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun deletePin(currentPin: String, operationId: Int? = null): Completable {
        return Completable.defer { buildDeletePinRequest(operationId, currentPin) }
    }

    private fun buildDeletePinRequest(operationId: Int?, currentPin: String): Completable {
        if (!isValidPin(currentPin))
            throw Exception.InvalidInputException("Invalid PIN. Digits only.")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())
        // The PIN to delete is identified by its own digits, encoded as UTF-8 bytes.
        val pinBytes = currentPin.toByteArray()

        val request = DeletePinRequest(keyBytes, pinBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as DeletePinResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    /**
     * Resets the PINs with a randomly generated 16 byte PIN key.
     */
    fun resetPins(operationId: Int? = null): Single<String> {
        return Single.defer { buildResetPinsRequest(operationId) }
    }

    /**
     * @param pinKey A 16 byte array.
     */
    fun resetPins(
        pinKey: ByteArray,
        gmtOffset: Int? = null,
        daylightSavings: Collection<DaylightSavings>? = null,
        operationId: Int? = null
    ): Single<String> {
        return Single.defer { buildResetPinsWithKeyRequest(pinKey, operationId, gmtOffset, daylightSavings) }
    }

    private fun buildResetPinsRequest(operationId: Int?): Single<String> {
        // A fresh 16-byte key from SecureRandom is handed to the public resetPins overload, which
        // defers again; validation and sending then happen in buildResetPinsWithKeyRequest.
        val generatedPinKey = ByteArray(16)
        SecureRandom().nextBytes(generatedPinKey)

        return resetPins(generatedPinKey, null, null, operationId)
    }

    private fun buildResetPinsWithKeyRequest(
        pinKey: ByteArray,
        operationId: Int?,
        gmtOffset: Int?,
        daylightSavings: Collection<DaylightSavings>?
    ): Single<String> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        // The key must be exactly 16 bytes, or InvalidInputException is thrown. This runs after
        // the key lookup, so a missing connection key is reported first.
        if (pinKey.size != 16) throw Exception.InvalidInputException()

        val generatedOperationId = operationId ?: abs(Random().nextInt())
        // Daylight-saving entries are packed as in setDaylightSaving; here no limit on their count
        // is applied.
        val encodedDaylightSavings = daylightSavings?.let {
            DsAdapter.toByteArray(it.map { _ds -> _ds.mapToCborObject() })
        }

        val request = SetPinKeyRequest(keyBytes, pinKey, gmtOffset, encodedDaylightSavings, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as SetPinKeyResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // Returns the lock's PIN key when the reply carries one, else the key that was
                // sent; StringUtils.bytesToString renders either one.
                response.pinKey?.let { StringUtils.bytesToString(it) } ?: StringUtils.bytesToString(pinKey)
            }
    }

    //endregion

    //region Calibration methods

    fun setAutoRelock(enable: Boolean, sensorRelockInSeconds: Int, operationId: Int? = null): Completable {
        return Completable.defer { buildSetAutoRelockRequest(sensorRelockInSeconds, operationId, enable) }
    }

    private fun buildSetAutoRelockRequest(sensorRelockInSeconds: Int, operationId: Int?, enable: Boolean): Completable {
        // Only negative values are rejected; 0 passes.
        if (sensorRelockInSeconds < 0)
            throw Exception.InvalidInputException("Int value must be greater than 0.")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // The relock seconds and the enable flag are both sent; with enable false the seconds
        // still go into the request.
        val request = SetAutorelockRequest(keyBytes, sensorRelockInSeconds, enable, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as SetAutorelockResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
    }

    fun calibrate(
            type: CalibrationType?,
            operationId: Int?
    ): Completable {
        return Completable.defer { buildCalibrateRequest(operationId, type) }
    }

    private fun buildCalibrateRequest(operationId: Int?, type: CalibrationType?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // A null calibration type is sent as null.
        val request = CalibrateRequest(keyBytes, type?.intValue, generatedOperationId)
        val payload = request.encode()

        // This reply reports its outcome in status rather than result. A null status counts as a
        // missing value, and any non-zero status is translated.
        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                Completable.fromAction {
                    val response = message as CalibrateResponse
                    if (response.status == null) {
                        throw Exception.CommandDeliveryException("Missing values in response.")
                    }
                    if (response.status != 0) {
                        throw translateLockResultCodeToException(response.status!!)
                    }
                }
            }
    }

    fun enableAutoUnlock(enable: Boolean?, minRssi: Int?, operationId: Int? = null): Completable {
        return Completable.defer { buildEnableAutoUnlockRequest(enable, minRssi, operationId) }
    }

    private fun buildEnableAutoUnlockRequest(enable: Boolean?, minRssi: Int?, operationId: Int?): Completable {
        // Enabling needs an RSSI threshold. Passing false or null for enable accepts a null
        // minRssi.
        if (enable == true && minRssi == null) {
            throw Exception.InvalidInputException("Cannot enable with null for minRssi.")
        }

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // minRssi is passed through without a range check.
        val request = EnableAutoUnlockRequest(keyBytes, enable, minRssi, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as EnableAutoUnlockResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun setMode(
            modeType: ModeType,
            enable: Boolean,
            startTime: Int?,
            endTime: Int?,
            weekdayMask: Int?,
            operationId: Int? = null
    ): Completable {
        return Completable.defer {
            buildSetModeRequest(operationId, modeType, enable, startTime, endTime, weekdayMask)
        }
    }

    private fun buildSetModeRequest(
        operationId: Int?,
        modeType: ModeType,
        enable: Boolean,
        startTime: Int?,
        endTime: Int?,
        weekdayMask: Int?
    ): Completable {
        // modeType is required and sent as its intValue; start and end times and the weekday mask
        // pass through as given.
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = SetModeRequest(
            keyBytes, modeType.intValue, enable, startTime, endTime, weekdayMask, generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as SetModeResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun setMasterPin(pin: String, operationId: Int? = null): Completable {
        return Completable.defer { buildSetMasterPinRequest(pin, operationId) }
    }

    private fun buildSetMasterPinRequest(pin: String, operationId: Int?): Completable {
        // Same digit rule as other PINs: 1 to 12 digits.
        if (!isValidPin(pin))
            throw Exception.InvalidInputException("Invalid PIN. Digits only.")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())
        val pinBytes = pin.toByteArray()

        val request = SetMasterPinRequest(keyBytes, pinBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as SetMasterPinResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun setMaxIncorrectPin(enable: Boolean, maxIncorrectPins: Int?, operationId: Int? = null): Completable {
        return Completable.defer { buildSetMaxIncorrectPinRequest(operationId, maxIncorrectPins, enable) }
    }

    private fun buildSetMaxIncorrectPinRequest(operationId: Int?, maxIncorrectPins: Int?, enable: Boolean): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // maxIncorrectPins is passed through unchecked, and null is allowed even when enable is
        // true.
        val request = SetMaxIncorrectPinRequest(keyBytes, maxIncorrectPins, enable, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as SetMaxIncorrectPinResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    /**
     * @param timeInSeconds Must be a multiple of 10.
     */
    fun setRelockAlarm(
            enable: Boolean,
            timeInSeconds: Int?,
            operationId: Int? = null
    ): Completable {
        return Completable.defer { buildSetRelockAlarmRequest(timeInSeconds, operationId, enable) }
    }

    private fun buildSetRelockAlarmRequest(timeInSeconds: Int?, operationId: Int?, enable: Boolean): Completable {
        // A null time skips the check. For example, 30 passes and 25 throws InvalidInputException.
        if (timeInSeconds != null && timeInSeconds % 10 != 0)
            throw Exception.InvalidInputException("Relock alarm must be a multiple of 10.")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = SetRelockAlarmRequest(keyBytes, timeInSeconds, enable, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as SetRelockAlarmResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun setCommonSettings(
            level: Int?,
            downlightEnabled: Boolean?,
            lockingDirection: LockingDirection?,
            cylinderConfig: CylinderConfig?,
            unlockHoldEnabled: Boolean?,
            tamperDetectionEnabled: Boolean?,
            bleTxPower: Int?,
            operationId: Int? = null
    ): Completable {
        return Completable.defer {
            buildCommonSettingsRequest(operationId, level, downlightEnabled, lockingDirection, cylinderConfig, unlockHoldEnabled, tamperDetectionEnabled, bleTxPower)
        }
    }

    private fun buildCommonSettingsRequest(
        operationId: Int?,
        level: Int?,
        downlightEnabled: Boolean?,
        lockingDirection: LockingDirection?,
        cylinderConfig: CylinderConfig?,
        unlockHoldEnabled: Boolean?,
        tamperDetectionEnabled: Boolean?,
        bleTxPower: Int?
    ): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // Locking direction and cylinder configuration go out as their intValue; the rest pass
        // through, and every null setting is sent as null.
        val request = SetCommonSettingsRequest(
            keyBytes,
            level,
            downlightEnabled,
            lockingDirection?.intValue,
            cylinderConfig?.intValue,
            unlockHoldEnabled,
            tamperDetectionEnabled,
            bleTxPower,
            generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as SetCommonSettingsResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    //endregion

    //region Card methods

    fun addCards(
        duration: Int?,
        cardUids: List<ByteArray>?,
        operationId: Int? = null
    ): Completable {
        return Completable.defer { buildAddCardsRequest(operationId, duration, cardUids) }
    }

    private fun buildAddCardsRequest(
        operationId: Int?,
        duration: Int?,
        cardUids: List<ByteArray>?
    ): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // Each UID becomes a Keycard and KeycardAdapter packs the list. A null list stays null,
        // while an empty list is still packed.
        val encodedCardUids = cardUids?.let { _cardUids ->
            KeycardAdapter.toByteArray(_cardUids.map { Keycard(it) })
        }

        val request = AddCardRequest(keyBytes, duration, encodedCardUids, generatedOperationId)
        // KeycardValidations.validate runs on the built request before encoding, so any exception
        // it throws stops the command before a write.
        KeycardValidations.validate(request)

        KeycardUidValidator()

        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as AddCardResponse
                // Result 12 is reported as LockStorageFailureException with the lock's count of
                // available entries in the message; other non-zero codes go through the shared
                // translation.
                if (response.result == 12) {
                    throw Exception.LockStorageFailureException("Entries left: ${response.countEntriesAvailable}")
                }
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun enableCardRegistration(duration: Int?, operationId: Int? = null): Completable {
        return Completable.defer { buildEnableCardRegistrationRequest(operationId, duration) }
    }

    private fun buildEnableCardRegistrationRequest(operationId: Int?, duration: Int?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // An add-card request without card UIDs lets the lock accept cards for the given duration.
        val request = AddCardRequest(keyBytes, duration, null, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as AddCardResponse
                // No storage-count handling here: every non-zero code goes through the shared
                // translation.
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun enableCardDeregistration(duration: Int?, operationId: Int? = null): Completable {
        return Completable.defer { buildEnableCardDeregistrationRequest(operationId, duration) }
    }

    private fun buildEnableCardDeregistrationRequest(operationId: Int?, duration: Int?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // Builds the same DeleteCardRequest that deleteCards sends, with only the duration and
        // operation id.
        val request = DeleteCardRequest(keyBytes, duration, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as DeleteCardResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun deleteCards(duration: Int?, operationId: Int? = null): Completable {
        return Completable.defer { buildDeleteCardsRequest(operationId, duration) }
    }

    private fun buildDeleteCardsRequest(operationId: Int?, duration: Int?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = DeleteCardRequest(keyBytes, duration, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as DeleteCardResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun deregisterCard(cardUid: ByteArray?, operationId: Int? = null): Completable {
        return Completable.defer { buildDeregisterCardRequest(operationId, cardUid) }
    }

    private fun buildDeregisterCardRequest(operationId: Int?, cardUid: ByteArray?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // A null UID is passed to the request as null without a check.
        val request = DeleteCardUidRequest(keyBytes, cardUid, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as DeleteCardUidResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    //endregion

    //region Pairing Methods

    fun pair(
        masterPin: String?,
        gmtOffset: Int?,
        pinKey: ByteArray?,
        dstTimes: Collection<DaylightSavings>,
        password: ByteArray?
    ): Single<String> {
        // Deferred so that the paired check and step 1 run per subscription.
        return Single.defer { pairInternal(masterPin, pinKey, gmtOffset, dstTimes, password) }
    }

    private fun pairInternal(masterPin: String?,
                             pinKey: ByteArray?,
                             gmtOffset: Int?,
                             dstTimes: Collection<DaylightSavings>,
                             password: ByteArray?): Single<String> {
        // Runs the shared handshake, then encodes the resulting pairing data with "" passed as the
        // timezone argument.
        return runPairingSteps(masterPin, pinKey, gmtOffset, dstTimes, password)
            .flatMap { data -> Single.just(serverDataObjectHandler.encode(data, "")) }
    }

    fun pair(
        masterPin: String?,
        gmtOffset: Int?,
        pinKey: ByteArray?,
        dstTimes: Collection<DaylightSavings>,
        password: ByteArray?,
        timezone: String
    ): Single<String> {
        return Single.defer { pairWithTimezone(masterPin, pinKey, gmtOffset, dstTimes, password, timezone) }
    }

    private fun pairWithTimezone(
        masterPin: String?,
        pinKey: ByteArray?,
        gmtOffset: Int?,
        dstTimes: Collection<DaylightSavings>,
        password: ByteArray?,
        timezone: String
    ): Single<String> {
        // Same handshake as the other overloads; the given timezone is passed to the encoder with
        // the pairing data.
        return runPairingSteps(masterPin, pinKey, gmtOffset, dstTimes, password)
            .flatMap { data -> Single.just(serverDataObjectHandler.encode(data, timezone)) }
    }

    /**
     * @param prePairingData Serialized daylight savings and GMT offset used for pairing.
     * @param timezone An iso timezone code.
     */
    fun pair(
        prePairingData: String,
        timezone: String
    ): Single<String> {
        return Single.defer { pairWithPrePairingData(prePairingData, timezone) }
    }

    private fun pairWithPrePairingData(
        prePairingData: String,
        timezone: String
    ): Single<String> {
        // decodeRanges yields a pair: first the daylight-saving list, second the GMT offset.
        // Pairing then runs with no master PIN, PIN key or password.
        return Single.just(serverDataObjectHandler.decodeRanges(prePairingData))
            .flatMap { dstAndOffset ->
                runPairingSteps(null, null, dstAndOffset.second, dstAndOffset.first, null)
            }
            .flatMap { data -> Single.just(serverDataObjectHandler.encode(data, timezone)) }
    }

    private fun runPairingSteps(
        masterPin: String?,
        pinKey: ByteArray?,
        gmtOffset: Int?,
        dstTimes: Collection<DaylightSavings>?,
        password: ByteArray?
    ): Single<PairingDataV5> {
        // The steps run in a fixed order: input checks, step 1 built and written, step 2 read and
        // answered with step 3, then step 4 read and turned into pairing data. Any error clears
        // pairingConnection, so a new attempt starts again at step 1.
        return Single.defer {
            // fromAction delays the paired and PIN checks until subscription, so a failure is an
            // error of the Single and not a throw at the call.
            Completable.fromAction { validatePairingInputs(masterPin) }
                .andThen(Single.fromCallable { buildPairingStep1Bytes() })
                .flatMap { handlePairingStep1(it) }
                .flatMap { handlePairingStep2(masterPin, pinKey, gmtOffset, dstTimes, password, it) }
                .flatMap { handlePairingStep4(it) }
                .doOnError { pairingConnection = null }
        }
    }

    private fun validatePairingInputs(masterPin: String?) {
        // Pairing is refused once the advertisement or a commit has reported the lock as paired.
        if (getPairedStatus()) {
            throw Exception.InvalidStateException("Lock already paired.")
        }
        // A null master PIN is allowed; a present one must pass isValidPin.
        if (masterPin != null && !isValidPin(masterPin)) {
            throw Exception.InvalidInputException("Invalid master pin.")
        }
    }

    private fun buildPairingStep1Bytes(): ByteArray {
        // Each attempt builds a fresh PairingConnection, replacing any earlier unfinished one.
        pairingConnection = PairingConnection()
        // Protocol minor version 6 or higher passes true; lower versions pass null rather than
        // false. For example, minor 5 gives null and minor 6 gives true.
        val supportsPairingV6 = if (getProtocolMinorVersion() >= 6) true else null
        // A null step 1 from genStep1 fails pairing with CommandDeliveryException.
        return pairingConnection!!.genStep1(supportsPairingV6)
            ?: throw Exception.CommandDeliveryException("Unexpected state. Pairing step 1 empty.")
    }

    private fun handlePairingStep1(step1: ByteArray): Single<ByteArray> {
        BleLogger.ConsoleLogger.debug("Pairing step 1 generated: ${StringUtils.toHexString(step1)}")
        // The write yields no item, so firstOrError returns the next raw payload, which is taken as
        // step 2. The payload subscription starts before the write, so an early reply is kept.
        return Maybe.merge(payloadSubject.firstOrError().toMaybe(), writePayload(step1).toMaybe<ByteArray>())
            .firstOrError()
    }

    private fun handlePairingStep2(
        masterPin: String?,
        pinKey: ByteArray?,
        gmtOffset: Int?,
        dstTimes: Collection<DaylightSavings>?,
        password: ByteArray?,
        step2: ByteArray
    ): Single<ByteArray> {
        BleLogger.ConsoleLogger.debug("Received pairing step 2: ${StringUtils.toHexString(step2)}")
        // Taken into a local val so the later calls share one non-null reference.
        val pairingConnection = pairingConnection!!

        // processStep2 returns a success flag first and an optional MTU second.
        val result = pairingConnection.processStep2(step2)
        val mtu = result.second
        BleLogger.ConsoleLogger.debug("Pairing mtu $mtu")
        if (!result.first) {
            return Single.error(Exception.CommandDeliveryException("Pairing step 2 returned false."))
        }

        // A reported MTU is applied to the link before step 3 is written.
        if (mtu != null) {
            bluetoothGattHelper.setMtu(mtu)
        }

        val supportsPairingV6 = if (getProtocolMinorVersion() >= 6) true else null

        // At most the first 10 daylight-saving entries are encoded; for example, 12 entries in
        // give 10 in step 3. A null list stays null.
        val encodedDaylightSavings = dstTimes?.take(10)?.let { limited ->
            DsAdapter.toByteArray(limited.map { _ds -> _ds.mapToCborObject() })
        }
        // genStep3 receives the master PIN as a String, the encoded daylight-saving bytes and the
        // same pairing-v6 flag rule as step 1.
        val pairingBytes = pairingConnection.genStep3(masterPin, pinKey, gmtOffset, encodedDaylightSavings, password, supportsPairingV6)

        BleLogger.ConsoleLogger.debug("Pairing step 3 generated: ${pairingBytes?.let { StringUtils.toHexString(it) }}")
        if (pairingBytes == null) {
            return Single.error(Exception.CommandDeliveryException("Pairing step 3 generated is null."))
        }

        // As in step 1, the next raw payload is taken as the reply, here step 4.
        return Maybe.merge(payloadSubject.firstOrError().toMaybe(), writePayload(pairingBytes).toMaybe<ByteArray>())
            .firstOrError()
    }

    private fun handlePairingStep4(step4: ByteArray): Single<PairingDataV5> {
        BleLogger.ConsoleLogger.debug("Received pairing step 4: ${StringUtils.toHexString(step4)}")

        // A null result from processStep4 fails pairing with CommandDeliveryException.
        val responseBytes = pairingConnection!!.processStep4(step4)
            ?: return Single.error(Exception.CommandDeliveryException("Pairing step 4 returned empty."))

        // Only the first decoded message is examined, and it must be a PairingStep4.
        val message = MessageParser.decode(responseBytes).first()
        if (message !is PairingStep4) {
            return Single.error(Exception.CommandDeliveryException("Pairing step 4 decoded into: $message"))
        }

        // The admin key comes from the handshake state, not from the step 4 message.
        val adminKey = pairingConnection!!.getAdminKey()
            ?: return Single.error(Exception.CommandDeliveryException("Pairing step 4 returned no admin key."))

        // Lock identity and versions come from the advertising data held at this moment. The
        // password, PIN key, master PIN, GMT offset and firmware version come from the step 4
        // reply.
        return Single.just(
            PairingDataV5(
                getName(),
                getVendorId(),
                getLockType().intValue,
                getProtocolMajorVersion(),
                getProtocolMinorVersion(),
                getDfuRevisionNumber(),
                adminKey,
                message.password,
                message.pinKey,
                message.masterPin?.let { String(it, Charsets.US_ASCII) },
                message.gmtOffset,
                getLockVersion(),
                getBluetoothAdvertisingData(),
                message.version
            )
        )
    }

    /**
     * Called by writePairingPayload after the commit write completes. Setting paired and clearing
     * pairingConnection each make a second commitPairing fail in checkCanPair.
     */
    private fun markPaired() {
        setPairedStatus(true)
        pairingConnection = null
    }

    //endregion

    //region NbIoT Methods

    fun setNbRegistration(
        cellApn: String?,
        cellDns: String?,
        cellNetworkType: NbNetworkType?,
        cellNetworkBand: Int?,
        enablePowerSavingMode: Boolean?,
        powerSavingModeActiveTimer: Int?,
        powerSavingModeTau: Int?,
        mqttTopic: String?,
        mqttUrl: String?,
        mqttPort: String?,
        cellNetworkBands: ByteArray?,
        operationId: Int?
    ): Completable {
        return Completable.defer {
            buildNbRegistrationRequest(
                operationId, cellApn, cellDns, cellNetworkType, cellNetworkBand, enablePowerSavingMode,
                powerSavingModeActiveTimer, powerSavingModeTau, mqttTopic, mqttUrl, mqttPort, cellNetworkBands
            )
        }
    }

    private fun buildNbRegistrationRequest(
        operationId: Int?,
        cellApn: String?,
        cellDns: String?,
        cellNetworkType: NbNetworkType?,
        cellNetworkBand: Int?,
        enablePowerSavingMode: Boolean?,
        powerSavingModeActiveTimer: Int?,
        powerSavingModeTau: Int?,
        mqttTopic: String?,
        mqttUrl: String?,
        mqttPort: String?,
        cellNetworkBands: ByteArray?
    ): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // All registration fields pass through unchanged except the network type, which is sent as
        // its intValue.
        val request = SetNbRegistrationRequest(
            keyBytes,
            cellApn,
            cellDns,
            cellNetworkType?.intValue,
            cellNetworkBand,
            enablePowerSavingMode,
            powerSavingModeActiveTimer,
            powerSavingModeTau,
            mqttTopic,
            mqttUrl,
            mqttPort,
            cellNetworkBands,
            generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as SetNbRegistrationResponse
                // A null result counts as a missing value and is checked before the zero test.
                if (response.result == null) {
                    throw Exception.CommandDeliveryException("Missing values in response.")
                }
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun setNbConfig(
        heartbeatIntervalMins: Int?,
        activityLogsSyncIntervalMins: Int?,
        cellApn: String?,
        cellNetworkType: NbNetworkType?,
        cellNetworkBands: ByteArray?,
        operationId: Int? = null
    ): Completable {
        return Completable.defer {
            buildNbConfigRequest(
                operationId,
                heartbeatIntervalMins,
                activityLogsSyncIntervalMins,
                cellApn,
                cellNetworkType,
                cellNetworkBands
            )
        }
    }

    private fun buildNbConfigRequest(
        operationId: Int?,
        heartbeatIntervalMins: Int?,
        activityLogsSyncIntervalMins: Int?,
        cellApn: String?,
        cellNetworkType: NbNetworkType?,
        cellNetworkBands: ByteArray?
    ): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // Intervals, APN and bands pass through; the network type is sent as its intValue.
        val request = SetNbConfigRequest(
            keyBytes,
            heartbeatIntervalMins,
            activityLogsSyncIntervalMins,
            cellApn,
            cellNetworkType?.intValue,
            cellNetworkBands,
            generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                Completable.fromAction {
                    val response = message as SetNbConfigResponse
                    if (response.result == null) {
                        throw Exception.CommandDeliveryException("Missing values in response.")
                    }
                    if (response.result != 0) {
                        throw translateLockResultCodeToException(response.result!!)
                    }
                }
            }
    }

    fun setWifiConfig(
            ssid: String?,
            networkPassword: String?,
            mqttUrl: String?,
            mqttPort: Int?,
            certUrl: String?,
            operationId: Int?
    ): Completable {
        return Completable.defer {
            buildSetWifiConfigRequest(operationId, ssid, networkPassword, mqttUrl, mqttPort, certUrl)
        }
    }

    private fun buildSetWifiConfigRequest(
        operationId: Int?,
        ssid: String?,
        networkPassword: String?,
        mqttUrl: String?,
        mqttPort: Int?,
        certUrl: String?
    ): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // SSID and password go through StringUtils.encodeString; MQTT URL, port and certificate
        // URL are sent as given.
        val encodedSsid = ssid?.let { StringUtils.encodeString(it) }
        val encodedPassword =
            networkPassword?.let { StringUtils.encodeString(it) }

        val request = SetWifiConfigRequest(
            keyBytes,
            encodedSsid,
            encodedPassword,
            mqttUrl,
            mqttPort,
            certUrl,
            generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as SetWifiConfigResponse
                // A null result counts as a missing value, as in the NB-IoT commands.
                if (response.result == null) {
                    throw Exception.CommandDeliveryException("Missing values in response.")
                }
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun getNbStatus(operationId: Int?): Single<NbStatus> {
        return Single.defer { buildGetNbStatusRequest(operationId) }
    }

    private fun buildGetNbStatusRequest(operationId: Int?): Single<NbStatus> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = GetNBStatusRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetNBStatusResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // NbStatusMapper builds the returned status from the raw response.
                NbStatusMapper.toNbStatus(response)
            }
    }

    //endregion

    //region Managing Connection State Methods

    fun observeConnectionStateChange() : Observable<BluetoothConnectionState>{
        // Late observers get the last state from the BehaviorSubject; consecutive states equal
        // under equals are dropped.
        return connectionStateSubject.distinctUntilChanged()
    }

    /**
     * A reported exception fails every open connect stream, records the state and stops RSSI
     * polling, then returns without the state handling below.
     */
    override fun onConnectionStateChanged(error: Int, bluetoothAdapterState: Int, exception: Throwable?) {
        if (exception != null) {
            // toList copies the set first. Calling onError disposes the emitter, which runs its
            // cancellable and removes it from emitters while the loop is still running.
            for (emitter in emitters.toList()) {
                emitter.onError(exception)
            }

            updateConnectionState(bluetoothAdapterState, error)
            connectionDisposable?.dispose()
            return
        }

        when (bluetoothAdapterState) {
            BluetoothProfile.STATE_CONNECTED -> {
                // Each open connect stream receives this lock; the streams stay open so that a
                // later disconnect can still reach them.
                for (emitter in emitters) {
                    emitter.onNext(this@IglooLock)
                }
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                for (emitter in emitters.toList()) {
                    // For connect subscribers a disconnect is an error, not completion, and the
                    // error carries the status code.
                    emitter.onError(Exception.ConnectionException("Lock has disconnected.", error))
                }

                connectionDisposable?.dispose()
            }
        }

        // States other than connected and disconnected, such as connecting, only update the stored
        // state.
        updateConnectionState(bluetoothAdapterState, error)
    }

    override fun onPayloadReceived(payload: ByteArray, characteristic: BluetoothGattCharacteristic, exception: Throwable?) {
        if (exception != null) {
            // Payloads that arrive with an error are dropped before either subject sees them.
            return
        }

        // Raw bytes are published before the key check, so the pairing steps see every payload.
        payloadSubject.onNext(payload)

        // Messages are only decoded once a connection key is in use.
        val key = connectionKey
        if (key is ConnectionKey.AdminConnectionKey || key is ConnectionKey.GuestConnectionKey) {
            // decodeOne yields a single message. Its operation id, when it has one, becomes the
            // match key for sendPayloadAndAwaitResponse; messages without one are paired with
            // null.
            val messageObject = MessageParser.decodeOne(payload)
            messageSubject.onNext(Pair(if (messageObject is HasOperationId) messageObject.operationId else null, messageObject))
        }
    }

    override fun onReadRemoteRssi(rssi: Int, status: Int) {
        // Reads that did not succeed are ignored.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            rssiSubject.onNext(rssi)
        }
    }

    /**
     * Polls the RSSI of the connected lock, by default every 500 ms.
     */
    internal fun observeConnectedLockRssi(interval: Long?): Observable<Int> {
        // Polling needs a paired lock and an admin or guest key. Each failure is returned as an
        // error stream rather than thrown.
        if (!pairedStatus) {
            return Observable.error(Exception.InvalidStateException("Lock is not paired."))
        }

        if (getConnectionKeyBytes() == null) {
            return Observable.error(Exception.InvalidStateException("No connection key found."))
        }

        // With a null interval, reads are requested every 500 ms.
        val finalIntervalInMs = interval ?: 500L
        // Any earlier poll is stopped so that only one timer runs.
        connectionDisposable?.dispose()
        // The timer starts when this method is called, not when the returned stream is subscribed.
        // Each tick asks the helper on the main thread for an RSSI read, and results come back
        // through onReadRemoteRssi.
        connectionDisposable = Observable.interval(finalIntervalInMs, TimeUnit.MILLISECONDS)
            .timeInterval()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bluetoothGattHelper.readRemoteRssi() }

        // Equal consecutive readings are dropped, and disposing the returned stream stops the
        // timer.
        return rssiSubject.distinctUntilChanged().doOnDispose {
            connectionDisposable?.dispose()
        }
    }

    //endregion

    //region Getting and Updating Info

    private fun updateAdvertisingData(bluetoothManufacturerSpecificData: ByteArray) {
        // Paired status is decoded from the new bytes before they replace advertisingData.
        setPairedStatus(AdvertisingDetails.decode(bluetoothManufacturerSpecificData).lockStatus.pairedStatus)
        advertisingData = bluetoothManufacturerSpecificData
    }

    internal fun setRssi(rssi: Int) {
        this.rssi = rssi
    }

    internal fun setPairedStatus(pairedStatus: Boolean) {
        if (this.pairedStatus != pairedStatus) {
            this.pairedStatus = pairedStatus
        }
    }

    /**
     * Two locks are equal when both name and MAC address match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is IglooLock)
            if (other.name == name && other.macAddress == macAddress)
                return true

        return false
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal locks produce equal hashes.
        return name.hashCode() * 31 + macAddress.hashCode() * 31
    }

    //endregion

    //region Managing Bluetooth Connection Methods

    fun commitPairing(timeInSeconds: Int): Completable {
        return Completable.defer { commitPairingInternal(timeInSeconds) }
    }

    /**
     * The order is state check, then commit payload, then write. Only a completed write marks the
     * lock paired.
     */
    private fun commitPairingInternal(timeInSeconds: Int): Completable {
        return Completable.fromAction { checkCanPair() }
            .andThen(Single.fromCallable { readPairingPayload(timeInSeconds) })
            .flatMapCompletable { payload -> writePairingPayload(payload) }
    }

    private fun checkCanPair() {
        // Fails when the lock is already paired, or when no handshake from pair is in place.
        if (getPairedStatus()) {
            throw Exception.InvalidStateException("Invalid paired state.")
        }

        if (pairingConnection == null) {
            throw Exception.InvalidStateException("Pair lock was not called first.")
        }
    }

    private fun readPairingPayload(timeInSeconds: Int): ByteArray {
        // genCommit receives the time in seconds. A null or empty payload fails with
        // CommandDeliveryException before any write.
        val payload = pairingConnection!!.genCommit(timeInSeconds)
        if (payload == null || payload.isEmpty()) {
            throw Exception.CommandDeliveryException("Payload is null.")
        }

        return payload
    }

    private fun writePairingPayload(payload: ByteArray): Completable {
        // markPaired is wrapped in fromAction, so it runs after the write completes, not while the
        // chain is built.
        return writePayload(payload).andThen(Completable.fromAction { markPaired() })
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun unpair(): Completable {
        // Delegates with force set to null.
        return unpair(null)
    }

    fun unpair(force: Boolean?): Completable {
        return Completable.defer { buildUnpairRequest(force) }
    }

    private fun buildUnpairRequest(force: Boolean?): Completable {
        // Requires a paired lock, so the call fails before any write when pairedStatus is false.
        if (!getPairedStatus()) {
            throw Exception.InvalidStateException("Lock is not paired.")
        }

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        // Unpair always generates its own operation id and accepts none from the caller.
        val generatedOperationId = abs(Random().nextInt())

        val request = UnpairRequest(keyBytes, force, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as UnpairResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .flatMapCompletable { markUnpaired() }
    }

    private fun markUnpaired(): Completable {
        setPairedStatus(false)
        return Completable.complete()
    }

    //endregion

    //region Adding Lock

    fun addLock(
            lockId: String?,
            lockGuestKey: String?,
            verifyLock: Boolean?,
            operationId: Int?
    ): Completable {
        return Completable.defer { buildAddLockRequest(operationId, lockGuestKey, lockId, verifyLock) }
    }

    private fun buildAddLockRequest(
        operationId: Int?,
        lockGuestKey: String?,
        lockId: String?,
        verifyLock: Boolean?
    ): Completable {
        val generatedOperationId = operationId ?: abs(Random().nextInt())
        val adminKeyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        // The guest key string is decoded into a ConnectionKey. A null string, or a key of any
        // other subtype, fails with InvalidKeyException.
        val connectionKeyObject = if (lockGuestKey != null) serverDataObjectHandler.decodeKey(lockGuestKey) else null

        if (connectionKeyObject !is ConnectionKey.GuestConnectionKey) {
            throw Exception.InvalidKeyException("Invalid key given.")
        }

        // Lock id bytes use the platform default charset, which is UTF-8 on Android.
        val lockIdBytes = lockId?.toByteArray(Charset.defaultCharset())

        // The request carries the admin key of this connection plus key id, key index and key
        // bytes from the decoded guest key.
        val request = AddLockRequest(
            adminKeyBytes,
            lockIdBytes,
            connectionKeyObject.keyId,
            connectionKeyObject.keyIndex,
            connectionKeyObject.guestKey,
            verifyLock,
            generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val result = (message as AddLockResponse).result
                // A missing or non-zero result is reported as the exception for code 1, not for
                // the lock's own code.
                if (result == null || result != 0) {
                    Completable.error(translateLockResultCodeToException(1))
                } else {
                    Completable.complete()
                }
            }
    }

    fun deleteLock(lockId: String?, operationId: Int?): Completable {
        return Completable.defer { buildDeleteLockRequest(operationId, lockId) }
    }

    private fun buildDeleteLockRequest(operationId: Int?, lockId: String?): Completable {
        val generatedOperationId = operationId ?: abs(Random().nextInt())
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val lockIdBytes = lockId?.toByteArray(Charset.defaultCharset())

        val request = DeleteLockRequest(keyBytes, lockIdBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val result = (message as DeleteLockResponse).index
                if (result == null || result != 0) {
                    Completable.error(translateLockResultCodeToException(1))
                } else {
                    Completable.complete()
                }
            }
    }

    //endregion

    //region Operations on Guest Keys

    fun blacklistGuestKey(
            keyId: Int,
            startTimeInSeconds: Long?,
            endTimeInSeconds: Long?,
            operationId: Int? = null
    ): Completable {
        return Completable.defer {
            buildBlacklistGuestKeyRequest(startTimeInSeconds, endTimeInSeconds, operationId, keyId)
        }
    }

    private fun buildBlacklistGuestKeyRequest(
        startTimeInSeconds: Long?,
        endTimeInSeconds: Long?,
        operationId: Int?,
        keyId: Int
    ): Completable {
        // Negative start or end times are rejected; nulls and 0 pass.
        if ((startTimeInSeconds != null && startTimeInSeconds < 0) || (endTimeInSeconds != null && endTimeInSeconds < 0))
            throw Exception.InvalidInputException("Int inputs must be greater than 0.")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // The guest key is identified by keyId; the times pass through as given.
        val request = BlacklistGuestKeyRequest(keyBytes, keyId, startTimeInSeconds, endTimeInSeconds, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as BlacklistGuestKeyResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun unblacklistGuestKey(keyId: Int, operationId: Int? = null): Completable {
        return Completable.defer { buildUnblacklistGuestKeyRequest(operationId, keyId) }
    }

    private fun buildUnblacklistGuestKeyRequest(operationId: Int?, keyId: Int): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = UnblacklistGuestKeyRequest(keyBytes, keyId, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as UnblacklistGuestKeyResponse
                if (response.getResult() != 0) {
                    throw translateLockResultCodeToException(response.getResult())
                }
                Unit
            }
            .ignoreElement()
            ?: throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    //endregion

    //region File Methods

    fun getFile(fileId: FileId?): Single<ByteArray> {
        // Creates a new FileTransfer bound to this lock for each call and returns its receive
        // Single.
        return FileTransfer(this).receiveFile(fileId)
    }

    fun getFile(
            ctrlMsg: FileCtrlMsg?,
            fileId: FileId?,
            packIndex: Int?,
            operationId: Int?
    ): Single<FileResult> {
        return Single.defer { buildGetFileRequest(operationId, ctrlMsg, fileId, packIndex) }
    }

    private fun buildGetFileRequest(
        operationId: Int?,
        ctrlMsg: FileCtrlMsg?,
        fileId: FileId?,
        packIndex: Int?
    ): Single<FileResult> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // The control message and file id are sent as their value fields, or as null when absent.
        val request = GetFileRequest(keyBytes, ctrlMsg?.value, fileId?.value, packIndex, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetFileResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // FileResult echoes the caller's control message and file id, and takes pack
                // index, file size, data, pack size and CRC from the reply.
                FileResult(ctrlMsg, response.packIndex, fileId, response.fileSize, response.fileData, response.packSize, response.fileCrc)
            }
    }

    fun getLogs(
            timeInSeconds: Long? = null,
            operationId: Int? = null
    ): Single<Pair<ActivityLog, Boolean>> {
        return Single.defer { buildGetLogsRequest(timeInSeconds, operationId) }
    }

    private fun buildGetLogsRequest(
        timeInSeconds: Long?,
        operationId: Int?
    ): Single<Pair<ActivityLog, Boolean>> {
        // Negative times are rejected; null and 0 pass.
        if (timeInSeconds != null && timeInSeconds < 0)
            throw Exception.InvalidInputException("Int value must be greater than 0")

        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = GetLogsRequest(keyBytes, timeInSeconds, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetLogsResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // Log text is the reply data rendered by StringUtils.bytesToString, or an empty
                // string when there is none, labeled with the lock name.
                val log = ActivityLog(getName(), response.data?.let { StringUtils.bytesToString(it) } ?: "")
                // Only the value 1 means more logs remain; 0, null or any other value gives false.
                val hasMore = response.hasMore == 1
                Pair(log, hasMore)
            }
    }

    fun sendFile(
            fileId: FileId?,
            fileData: ByteArray?
    ): Completable {
        // Creates a new FileTransfer bound to this lock and returns its send Completable.
        return FileTransfer(this).sendFile(fileId, fileData)
    }

    fun sendFile(
            ctrlMsg: FileCtrlMsg?,
            fileId: FileId?,
            fileSize: Int?,
            fileCrc: Int?,
            packIndex: Int?,
            fileData: ByteArray?,
            operationId: Int?
    ): Single<FileResult> {
        // These checks run when sendFile is called, outside the defer, so they throw to the caller
        // instead of erroring the Single.
        if (ctrlMsg == null) {
            throw Exception.InvalidInputException("ctrlMsg must not be null")
        }
        if (fileId == null) {
            throw Exception.InvalidInputException("fileId must not be null")
        }

        return Single.defer {
            buildSendFileRequest(operationId, ctrlMsg, fileId, fileSize, fileCrc, packIndex, fileData)
        }
    }

    private fun buildSendFileRequest(
        operationId: Int?,
        ctrlMsg: FileCtrlMsg,
        fileId: FileId,
        fileSize: Int?,
        fileCrc: Int?,
        packIndex: Int?,
        fileData: ByteArray?
    ): Single<FileResult> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = SendFileRequest(
            keyBytes,
            ctrlMsg.value,
            fileId.value,
            fileSize,
            fileCrc,
            packIndex,
            fileData,
            generatedOperationId
        )
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as SendFileResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                // Only the pack size is taken from the reply.
                FileResult(packSize = response.pack_size)
            }
    }

    //endregion

    //region Debug Commands

    /**
     * When [password] is null, the current connection key is used.
     */
    fun debugRequest(
        password: ByteArray? = null,
        data: ByteArray? = null,
        operationId: Int? = null
    ): Single<ByteArray> {
        return Single.defer { buildDebugRequest(password, data, operationId) }
    }

    private fun buildDebugRequest(
        password: ByteArray?,
        data: ByteArray?,
        operationId: Int?
    ): Single<ByteArray> {
        // An explicit password wins, otherwise the connection key bytes are used; with neither,
        // InvalidKeyException is thrown.
        val resolvedKeyBytes = password ?: getConnectionKeyBytes()
            ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = DebugRequest(resolvedKeyBytes, data, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as DebugResponse
                if (response.getResult() != 0) {
                    throw translateLockResultCodeToException(response.getResult())
                }
                // A missing payload is returned as an empty array.
                response.getPayload() ?: ByteArray(0)
            }
    }

    //endregion

    //region CSR Methods

    fun generatePrKeyCSR(operationId: Int?): Completable {
        return Completable.defer { buildGeneratePrKeyCsrRequest(operationId) }
    }

    private fun buildGeneratePrKeyCsrRequest(operationId: Int?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = PrKeyCSRGenerateRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        // Only success is reported; nothing from the reply besides the result code is returned.
        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as PrKeyCSRGenerateResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    //endregion

    fun getFirmwareVersion(operationId: Int? = null): Single<ByteArray> {
        return Single.defer { buildGetFirmwareVersionRequest(operationId) }
    }

    private fun buildGetFirmwareVersionRequest(operationId: Int?): Single<ByteArray> {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        val request = GetFirmwareVersionRequest(keyBytes, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .map { message ->
                val response = message as GetFirmwareVersionResponse
                // A null result counts as a missing value and is checked before the zero test.
                if (response.result == null) {
                    throw Exception.CommandDeliveryException("Missing values in response.")
                }
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result!!)
                }
                // Missing version bytes give an empty array.
                response.version ?: ByteArray(0)
            }
    }

    fun addFingerprint(
        tries: Int?,
        timeout: Int?,
        operationId: Int?
    ): Completable {
        return Completable.defer {
            buildAddFingerprintRequest(operationId, tries, timeout)
        }
    }

    private fun buildAddFingerprintRequest(
        operationId: Int?,
        tries: Int?,
        timeout: Int?
    ): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // Tries and timeout pass through unchecked, and either may be null.
        val request = AddFingerprintRequest(keyBytes, tries, timeout, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as AddFingerprintResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun deleteFingerprint(timeout: Int?, operationId: Int?): Completable {
        return Completable.defer { buildDeleteFingerprintRequest(operationId, timeout) }
    }

    private fun buildDeleteFingerprintRequest(operationId: Int?, timeout: Int?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // The timeout passes through unchecked and may be null.
        val request = DeleteFingerprintRequest(keyBytes, timeout, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as DeleteFingerprintResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun deleteFingerprintByUid(uid: Int?, operationId: Int?): Completable {
        return Completable.defer {
            buildDeleteFingerprintByUidRequest(operationId, uid)
        }
    }

    private fun buildDeleteFingerprintByUidRequest(operationId: Int?, uid: Int?): Completable {
        val keyBytes = getConnectionKeyBytes() ?: throw Exception.InvalidKeyException("No connection key found.")
        val generatedOperationId = operationId ?: abs(Random().nextInt())

        // The fingerprint is identified by uid, which may be null.
        val request = DeleteFingerprintUidRequest(keyBytes, uid, generatedOperationId)
        val payload = request.encode()

        return sendPayloadAndAwaitResponse(generatedOperationId, payload)
            .flatMapCompletable { message ->
                val response = message as DeleteFingerprintUidResponse
                if (response.result != 0) {
                    throw translateLockResultCodeToException(response.result)
                }
                Completable.complete()
            }
    }

    fun lockNotifications(): Observable<Notification> {
        // Deferred so that each subscriber gets its own filtered view of messageSubject.
        return Observable.defer { observeNotifications() }
    }

    private fun observeNotifications(): Observable<Notification> {
        // Only NotificationMessage entries pass, each converted by toNotification. The stream
        // never completes and carries only notifications received after subscription.
        return messageSubject.filter { message -> message.second is NotificationMessage }
                .map { message -> (message.second as NotificationMessage).toNotification() }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the name is written; createFromParcel uses it to look up the live instance in
        // LockRegistry.
        BleLogger.instance.warn("Warning: Using " + IglooLock::class.java.simpleName
                + " as a parcelable can create issues where some instance members are not updated during bluetooth scanning. If you need the latest information, use the instance that is emitted from the scanner.")
        parcel!!.writeString(name)
    }

    //region Factories

    companion object CREATOR : Parcelable.Creator<IglooLock> {
        /**
         * Returns the already created lock with the name stored in the parcel.
         */
        override fun createFromParcel(parcel: Parcel?): IglooLock {
            println("=======IglooLock createFromParcel=======")
            // Throws when the parcel is null or holds no string.
            val lockName = parcel!!.readString()!!

            // Returns the registered instance, not a copy. IllegalAccessException is thrown when
            // no lock with this name has been created in this process.
            return LockRegistry.getExistingLock(lockName)
        }

        override fun newArray(size: Int): Array<IglooLock?> = arrayOfNulls(size)
    }

    /**
     * Keeps every created lock so a lock is only created once per name.
     */
    internal class LockRegistry private constructor() {
        companion object {
            private val allLocks = HashSet<IglooLock>()

            /**
             * Locks are keyed by name alone. A later scan of the same name refreshes RSSI and
             * advertising data and returns the existing instance. The MAC address, handler and
             * state monitor passed in are then ignored.
             */
            @Synchronized
            fun getOrCreateLock(rssi: Int, name: String, macAddress: String,
                                         bluetoothManufacturerSpecificData: ByteArray,
                                         handler: Handler,
                                         bluetoothAdapter: BluetoothAdapter,
                                         stateMonitor: BluetoothStateMonitor
            ): IglooLock {
                // Lock type and the pairing-v6 flag are computed before the lookup and used only
                // when a new lock is built.
                val lockType = LockTypeDecoder.instance.decodeLockType(name, bluetoothManufacturerSpecificData)
                val protocolMinorVersion = LockBluetoothVersion.decode(bluetoothManufacturerSpecificData).protocolMinorVersion
                val supportsPairingV6 = if (protocolMinorVersion >= 6) true else null

                // Lookup is by name alone, through a linear scan, so a different MAC address under
                // the same name still finds the existing lock.
                val existingLock = allLocks.find { it.name == name }
                if (existingLock != null) {
                    // The existing instance takes the new RSSI and advertising data, which may
                    // also change its paired status.
                    existingLock.setRssi(rssi)
                    existingLock.updateAdvertisingData(bluetoothManufacturerSpecificData)

                    return existingLock
                }

                // A new lock gets its own connection handler from LockConnectionFactory, with the
                // same pairing-v6 rule as buildPairingStep1Bytes, plus the default payload codec
                // and the GATT UUID set for its type.
                val iglooLock = IglooLock(
                        rssi,
                        bluetoothManufacturerSpecificData,
                        name,
                        macAddress,
                        handler,
                        lockType,
                        LockConnectionFactory.instance.create(macAddress, lockType, bluetoothAdapter, stateMonitor, handler, supportsPairingV6)
                )
                allLocks.add(iglooLock)

                return iglooLock
            }

            @Synchronized
            internal fun getExistingLock(bluetoothDeviceName: String): IglooLock {
                return allLocks.find { it.name == bluetoothDeviceName }
                        ?: throw IllegalAccessException("Tried to initialize an IglooLock without first creating it through the proper constructors.")
            }
        }
    }

    //endregion

    private fun connectWithKey(context: Context, key: ConnectionKey): Observable<IglooLock> {
        // Observable.create hands the emitter to scanAndConnect. The emitter stays registered
        // until cancelled and receives the lock each time the link connects.
        return Observable.defer {
            Observable.create<IglooLock> { emitter -> scanAndConnect(context, key, emitter) }
        }
    }

    private fun getConnectionKeyBytes(): ByteArray? {
        // Gives the admin key bytes when connected as admin and the guest key bytes when connected
        // as guest. Gives null for EstablishedKey or before any connect.
        return (connectionKey as? ConnectionKey.AdminConnectionKey)?.adminKey
            ?: (connectionKey as? ConnectionKey.GuestConnectionKey)?.guestKey
    }

    /**
     * Listens for the response with the given operation id before writing the payload, so that a
     * fast response is not missed.
     */
    private fun sendPayloadAndAwaitResponse(operationId: Int, payloadWithoutHeader: ByteArray): Single<Message> {
        // merge subscribes to the reply filter first and the write second. The write completes
        // without an item, so firstOrError yields the matching reply; a write error fails the
        // Single and disposes the reply listener.
        return Single.defer {
            Maybe.merge(
                messageSubject.filter { response -> response.first == operationId }
                    .firstOrError()
                    .map { response -> response.second }
                    .toMaybe(),
                writePayload(payloadWithoutHeader).toMaybe<Message>()
            ).firstOrError()
        }
    }

    private fun writePayload(payload: ByteArray): Completable {
        return Completable.create { emitter ->
            val callback = object : WriteCallback {
                // An error is passed on in all cases; completion is skipped once the emitter is
                // disposed.
                override fun onWriteComplete(error: Throwable?) {
                    if (error != null) {
                        emitter.onError(error)
                    } else if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }
            }

            // A null key fails the write before anything is sent to the helper.
            val key = connectionKey
            if (key == null) {
                emitter.onError(Exception.ConnectionException("Tried to start a write to characteristic but connection key is null", null))
            } else {
                // Admin and guest keys write to their own characteristics, and EstablishedKey
                // writes to the pairing characteristic; all three lie in the lock's GATT service.
                val characteristicUuid = when (key) {
                    is ConnectionKey.AdminConnectionKey -> characteristicProvider.getAdminCharacteristic()
                    is ConnectionKey.GuestConnectionKey -> characteristicProvider.getGuestCharacteristic()
                    is ConnectionKey.EstablishedKey -> characteristicProvider.getPairingCharacteristic()
                }
                // The helper performs the write and reports back through the callback above, which
                // ends the Completable.
                bluetoothGattHelper.writePayload(payload, GattConstants.LOCK_BLUETOOTH_GATT_SERVICE_UUID, characteristicUuid, callback)
            }
        }
    }

    private fun updateConnectionState(state: Int, error: Int) {
        // Stored before it is published, so code reacting to the emission already sees the new
        // value in connectionState.
        connectionState.set(state)
        connectionStateSubject.onNext(BluetoothConnectionState(state, error))
    }

    private fun isBondedLock(context: Context, name: String) : Boolean {
        return BluetoothPermissions.isBonded(context, name)
    }

    private fun isValidPin(pin: String) : Boolean {
        // matches needs the whole string to fit, so only 1 to 12 characters, each 0 to 9, pass.
        return Regex("[0-9]{1,12}").matches(pin)
    }

    private fun scanAndConnect(
        context: Context,
        key: ConnectionKey,
        emitter: ObservableEmitter<IglooLock>
    ) {
        // Fails when the system has no BluetoothManager, no adapter or no LE scanner; the scanner
        // is null while Bluetooth is off.
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (bluetoothManager?.adapter?.bluetoothLeScanner == null) {
            throw Exception.BluetoothException("Bluetooth disabled.")
        }

        // Key subtype must match pairing state: admin or guest keys need a paired lock, and
        // EstablishedKey needs an unpaired one.
        if (!getPairedStatus() && (key is ConnectionKey.AdminConnectionKey || key is ConnectionKey.GuestConnectionKey)) {
            throw Exception.InvalidKeyException("Lock unpaired. Did not expect connection key.")
        }

        if (getPairedStatus() && key is ConnectionKey.EstablishedKey) {
            throw Exception.InvalidKeyException("Lock paired but no connection key provided.")
        }

        // A second connect while connected or connecting fails; the earlier subscription must be
        // disposed first.
        if (connectionState.get() == BluetoothProfile.STATE_CONNECTED || connectionState.get() == BluetoothProfile.STATE_CONNECTING) {
            throw Exception.BluetoothException("Connection already made. Dispose previous subscription before trying to call connect().")
        }

        // The key is stored before connecting, so the payloads and writes that follow use it.
        connectionKey = key
        emitters.add(emitter)
        // Disposing a connect subscription runs removeEmitter, which disconnects the lock.
        emitter.setCancellable { removeEmitter(emitter) }

        // The outcome arrives later through onConnectionStateChanged, which emits to the
        // registered emitter.
        bluetoothGattHelper.connect(context, key)
    }

    private fun removeEmitter(emitter: ObservableEmitter<IglooLock>) {
        // Disconnects the whole link, not just this subscriber, then drops the emitter and stops
        // RSSI polling.
        bluetoothGattHelper.disconnect()
        emitters.remove(emitter)
        connectionDisposable?.dispose()
    }

}
