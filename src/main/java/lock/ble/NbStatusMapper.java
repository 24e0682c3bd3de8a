/*
 * Copies each getter of a GetNBStatusResponse, in constructor order, into a new NbStatus; that
 * constructor rejects a null imei.
 */
package lock.ble;

import lock.message.GetNBStatusResponse;

public final class NbStatusMapper {

	public static final NbStatus toNbStatus(GetNBStatusResponse response) {
		return new NbStatus(
				response.getResult(),
				response.getImei(),
				response.getIccid(),
				response.getImsi(),
				response.getModuleFwVersion(),
				response.getNetworkProvider(),
				response.getRoaming(),
				response.getNetworkType(),
				response.getFreqBand(),
				response.getRsrp(),
				response.getRssi(),
				response.getRsrq(),
				response.getSinr(),
				response.getPlmn(),
				response.getTac(),
				response.getCellId()
		);
	}
}
