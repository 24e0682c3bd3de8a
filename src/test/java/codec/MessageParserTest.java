/*
 * Checks that MessageParser.INSTANCE turns encoded messages back into equal objects. decodeOne
 * reads a single message, and decode splits a buffer of several concatenated messages into a list
 * in order. Optional operation ids, typed as Integer, must come back unchanged, and re-encoding a
 * decoded message must give the same bytes.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;
import lock.message.CreatePinRequest;
import lock.message.DualBytesMessage;
import lock.message.GetFirmwareVersionResponse;
import lock.message.SetWifiConfigResponse;
import lock.message.StatusNotification;
import lock.message.UnlockResponse;
import lock.protocol.Message2;
import org.junit.Test;

public class MessageParserTest {
  @Test
  public void requestAndResponseRoundTripWithOperationIds() throws Exception {
    // Both a request and a response must decode to objects equal to what was encoded.
    CreatePinRequest request = new CreatePinRequest(new byte[] {1, 2, 3}, new byte[] {4, 5, 6, 7},
        null, 1_700_000_000L, 2, 41);
    UnlockResponse response = new UnlockResponse(0, 42);

    assertEquals(request, MessageParser.INSTANCE.decodeOne(request.encode()));
    Message2 decoded = MessageParser.INSTANCE.decodeOne(response.encode());
    assertEquals(response, decoded);
    // The response's operation id is also read back through the decoded type rather than left to
    // equality alone.
    assertEquals(Integer.valueOf(42), ((UnlockResponse) decoded).getOperationId());
  }

  @Test
  public void payloadWithSeveralMessagesDecodesEach() throws Exception {
    byte[] first = new UnlockResponse(3, null).encode();
    byte[] second = new StatusNotification(1, 0, null, null).toByteArray();
    // The two encodings are joined with nothing between them, so decode has to tell from the bytes
    // where the first message ends.
    byte[] both = new byte[first.length + second.length];
    System.arraycopy(first, 0, both, 0, first.length);
    System.arraycopy(second, 0, both, first.length, second.length);

    List<Message2> messages = MessageParser.INSTANCE.decode(both);

    // This response has a null operation id, which must decode as null.
    assertEquals(new UnlockResponse(3, null), messages.get(0));
    assertEquals(new StatusNotification(1, 0, null, null), messages.get(1));
    // The encoding made with toByteArray and the decoded message's encode must agree byte for
    // byte.
    assertArrayEquals(second, messages.get(1).encode());
  }

  @Test
  public void dualBytesMessageDecodesWithItsOperationId() throws Exception {
    byte[] encoded = new DualBytesMessage(new byte[] {1, 2}, new byte[] {3}, 7).encode();

    Message2 decoded = MessageParser.INSTANCE.decodeOne(encoded);

    assertEquals(Integer.valueOf(7), ((DualBytesMessage) decoded).getOperationId());
    // Re-encoding the decoded message must reproduce the original bytes, both byte arrays
    // included.
    assertArrayEquals(encoded, decoded.encode());
  }

  @Test
  public void responsesKeepEachOfTheirFieldsThroughTheRoundTrip() throws Exception {
    GetFirmwareVersionResponse firmware = new GetFirmwareVersionResponse(0, new byte[] {2, 7, 1}, 5);
    SetWifiConfigResponse wifi = new SetWifiConfigResponse(3, 6);

    // A response holding a byte array and one holding two integers must each keep all their
    // fields.
    assertEquals(firmware, MessageParser.INSTANCE.decodeOne(firmware.encode()));
    assertEquals(wifi, MessageParser.INSTANCE.decodeOne(wifi.encode()));
  }
}
