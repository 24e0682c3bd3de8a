/*
 * Converts a GetStatusResponse into a LockStatus. Most fields are copied unchanged, but three are
 * transformed: the Wi-Fi SSID bytes go through ByteArrays.normalize, the Wi-Fi band number through
 * WifiBandTypes.fromValue, and the packed lock RSSI bytes through LockRssiParser into a list of
 * maps. A null source value stays null in the result instead of being converted.
 */
package lock.ble;

import bytes.ByteArrays;

import co.bratezo.ble.lock.LockStatus;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.collections.MapsKt;

import lock.message.GetStatusResponse;
import lock.message.LockRssi;
import response.LockRssiParser;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class LockStatusMapper {
    public static final LockStatus toLockStatus(GetStatusResponse $this$toLockStatus) {
        Intrinsics.checkNotNullParameter($this$toLockStatus, "<this>");
        Boolean lockOpen = $this$toLockStatus.getLockOpen();
        Integer nbNetworkStatus = $this$toLockStatus.getNbNetworkStatus();
        Integer doorOpen = $this$toLockStatus.getDoorOpen();
        Integer wifiNetworkStatus = $this$toLockStatus.getWifiNetworkStatus();
        Integer nbNetworkSimCardStatus = $this$toLockStatus.getNbNetworkSimCardStatus();
        Integer nbNetworkLastConnected = $this$toLockStatus.getNbNetworkLastConnectedTime();
        String nbNetworkApn = $this$toLockStatus.getNbNetworkApn();
        Integer nbNetworkRsrp = $this$toLockStatus.getNbNetworkRsrp();
        Integer nbNetworkRssi = $this$toLockStatus.getNbNetworkRssi();
        Integer nbNetworkRsrq = $this$toLockStatus.getNbNetworkRsrq();
        Integer nbNetworkSinr = $this$toLockStatus.getNbNetworkSinr();
        String nbNetworkImsi = $this$toLockStatus.getNbNetworkImsi();
        String nbNetworkCellId = $this$toLockStatus.getNbNetworkCellId();
        Integer nbNetworkBand = $this$toLockStatus.getNbNetworkBand();
        byte[] wifiNetworkSsid = $this$toLockStatus.getWifiNetworkSsid();
        Integer wifiNetworkBand = $this$toLockStatus.getWifiNetworkBand();
        byte[] lockRssiBytes = $this$toLockStatus.getLockRssiList();
        Iterable lockRssis;
        ArrayList lockRssiList;
        // each parsed entry becomes a map of the lock's bluetooth name and its rssi
        if (lockRssiBytes != null && (lockRssis = LockRssiParser.parse(lockRssiBytes)) != null) {
            lockRssiList = new ArrayList<>();
            for (LockRssi lockRssi : (Iterable<LockRssi>) lockRssis) {
                Pair[] entries = new Pair[2];
                entries[0] = TuplesKt.to("bluetoothName", lockRssi.getBluetoothName());
                entries[1] = TuplesKt.to("rssi", lockRssi.getRssi());
                lockRssiList.add(MapsKt.mapOf(entries));
            }
        } else {
            lockRssiList = null;
        }
        // LockStatus takes its arguments by position, so their order here must match its
        // constructor exactly. Many neighbouring arguments share a type such as Integer or String,
        // so a swapped pair would still compile.
        return new LockStatus(lockOpen, nbNetworkStatus, doorOpen, wifiNetworkStatus, nbNetworkSimCardStatus, nbNetworkLastConnected, nbNetworkApn, nbNetworkRsrp, nbNetworkRssi, nbNetworkRsrq, nbNetworkSinr, nbNetworkImsi, nbNetworkCellId, nbNetworkBand, wifiNetworkSsid == null ? null : ByteArrays.normalize(wifiNetworkSsid), $this$toLockStatus.getWifiNetworkIpaddr(), $this$toLockStatus.getWifiNetworkDns(), $this$toLockStatus.getWifiNetworkChannel(), wifiNetworkBand == null ? null : WifiBandTypes.fromValue(wifiNetworkBand.intValue()), $this$toLockStatus.getWifiNetworkRssi(), $this$toLockStatus.getPinsMaxCapacity(), $this$toLockStatus.getPinsCurrentActive(), $this$toLockStatus.getInternalStorageFree(), $this$toLockStatus.getInternalStorageUsed(), $this$toLockStatus.getLastHeartbeatAttempt(), lockRssiList, $this$toLockStatus.getLocksMaxCapacity(), $this$toLockStatus.getLocksCurrentAdded(), $this$toLockStatus.getHasLogs());
    }

}
