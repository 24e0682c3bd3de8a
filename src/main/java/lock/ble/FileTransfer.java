/*
 * Moves a whole file to or from the lock as a sequence of START, CONTINUE and END requests, all
 * made through the IglooLock given to the constructor. sendFile computes an XMODEM checksum of the
 * data and starts the transfer. It then splits the data into packs of the size the lock returns,
 * sends them one at a time, and ends the transfer. receiveFile starts a read and learns the size,
 * pack size and checksum; getChunk then fetches packs recursively into one buffer and verifies the
 * checksum before END is sent. In both directions a FileTransferException sends CANCEL and then
 * re-emits the original error.
 */
package lock.ble;

import checksum.ChecksumType;

import co.bratezo.ble.error.Exception;
import co.bratezo.ble.lock.IglooLock;

import codec.ChecksumProvider;

import crc.CrcCalculator;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import transfer.FileId;
import transfer.FileOperation;

public final class FileTransfer {
    private final IglooLock lock;

    public FileTransfer(IglooLock lock) {
        Intrinsics.checkNotNullParameter(lock, "lock");
        this.lock = lock;
    }

    /**
     * Null arguments are rejected by throwing before any Completable exists. The checksum is
     * computed once, at call time, and the same value goes with every request. Everything else
     * sits inside defer, so nothing reaches the lock until subscription, and each new subscription
     * replays the exchange from START.
     */
    public Completable sendFile(final FileId fileId,
            final byte[] fileData)
            throws Exception.InvalidInputException {
        if (fileId == null) {
            throw new Exception.InvalidInputException("fileId must not be null");
        }
        if (fileData == null) {
            throw new Exception.InvalidInputException("fileData must not be null");
        }

        final int crc = ChecksumProvider.INSTANCE.create(ChecksumType.XMODEM).calculate(fileData,
                fileData.length);

        Completable result =
                Completable.defer(() -> {
                    return lock.sendFile(FileOperation.START, fileId, fileData.length, crc, null, null, null)
                            .flatMapCompletable(response -> {
                                Integer packSize = response.getPackSize();
                                // A null or zero pack size in the START reply becomes a
                                // PackSizeInvalidException. Because it is thrown inside the
                                // lambda, RxJava delivers it as the Completable's error, so
                                // onErrorResumeNext below still sees it.
                                if (packSize != null && packSize != 0) {
                                    // Boxes the data into a List<Byte> and cuts it into
                                    // consecutive packs of packSize bytes, with the last one
                                    // shorter if needed. For example, 50 bytes with packSize 20
                                    // give packs of 20, 20 and 10 at indices 0, 1 and 2. Empty
                                    // data gives no packs, so concat completes at once and END
                                    // follows START directly.
                                    Iterable<List<Byte>> packs
                                            = CollectionsKt.chunked(ArraysKt.toList(fileData), packSize);

                                    // one CONTINUE request per pack, sent in order
                                    List<Completable> continueRequests = new ArrayList<>();
                                    int packIndex = 0;
                                    for (List<Byte> pack : packs) {
                                        continueRequests.add(lock.sendFile(FileOperation.CONTINUE, fileId,
                                                fileData.length, crc,
                                                packIndex,
                                                CollectionsKt.toByteArray(pack), null).ignoreElement());
                                        packIndex++;
                                    }
                                    // concat subscribes to each request only after the previous
                                    // one completes, so packs go out strictly in index order and
                                    // the first failed pack stops the rest.
                                    return Completable.concat(continueRequests);
                                } else {
                                    throw new Exception.PackSizeInvalidException("packSize must be valid");
                                }
                            }).andThen(
                                    Completable.defer(() -> {
                                        // END is sent only after every CONTINUE has completed; the
                                        // inner defer keeps this request from being built before
                                        // then.
                                        return lock.sendFile(FileOperation.END, fileId, fileData.length,
                                                crc, null, null, null).ignoreElement();

                            }))
                            .onErrorResumeNext(e -> {
                                // Only a FileTransferException triggers CANCEL, and other errors
                                // pass through unchanged. The cancel reply is discarded and the
                                // original error re-emitted, but if the CANCEL request itself
                                // fails, its error is what the subscriber receives instead.
                                if (e instanceof Exception.FileTransferException) {
                                    return lock.sendFile(FileOperation.CANCEL, fileId, null,
                                            null, null, null, null).flatMapCompletable(response -> {
                                                return Completable.error(e);
                                            });
                                } else {

                                    return Completable.error(e);
                                }
                            });
                });

        return result;
    }

    /**
     * Each START, END and CANCEL request here carries a value from Math.abs(random.nextInt()),
     * drawn from one Random created per call.
     */
    public Single<byte[]> receiveFile(final FileId fileId)
            throws Exception.InvalidInputException {
        if (fileId == null) {
            throw new Exception.InvalidInputException("fileId must not be null");
        }
        Random random = new Random();

        Single result =
                lock.getFile(FileOperation.START, fileId, null,
                        Integer.valueOf(Math.abs(random.nextInt())))
                        .flatMap(response -> {
                            Integer fileSize = response.getFileSize();
                            // A zero fileSize passes, while a missing or negative one fails. The
                            // three checks run in order, so a reply with several bad fields
                            // reports only the first.
                            if (fileSize == null || fileSize < 0) {
                                throw new Exception.FileSizeInvalidException("Invalid fileSize");
                            }

                            Integer packSize = response.getPackSize();
                            if (packSize == null || packSize <= 0) {
                                throw new Exception.PackSizeInvalidException("Invalid packSize");
                            }

                            Integer fileCRC = response.getFileCrc();
                            if (fileCRC == null) {
                                throw new Exception.FileCRCInvalidException("Invalid returned fileCRC");
                            }
                            // Rounds up to whole packs: fileSize 50 with packSize 20 gives 50 / 20
                            // = 2 with remainder 10, so 3 packs, while fileSize 40 gives exactly
                            // 2.
                            int totalPackCount = fileSize / packSize;
                            // check if there are leftover bytes, if yes add 1 pack
                            totalPackCount = (fileSize % packSize > 0) ?
                                    totalPackCount + 1 : totalPackCount;
                            // One buffer of exactly fileSize bytes, shared by every getChunk step
                            // of this transfer. A zero fileSize returns an empty array without any
                            // CONTINUE request, but the next flatMap still sends END.
                            ByteBuffer dataBuffer = ByteBuffer.allocate(fileSize);
                            if (totalPackCount == 0) {
                                return Single.just(new byte[0]);
                            }

                            return getChunk(fileId, fileCRC, fileSize, 0,
                                    dataBuffer, totalPackCount);
                        })
                        .flatMap(fileData -> {
                            // Runs once the data has been assembled (and, when non-empty,
                            // checksum-verified); the END reply is ignored and the assembled bytes
                            // become the result.
                            return lock.getFile(FileOperation.END, fileId, null, Integer.valueOf(Math.abs(random.nextInt())))
                                    .map(response2 -> {
                                        return fileData;
                                    });
                        }).onErrorResumeNext(e -> {
                            if (e instanceof Exception.FileTransferException) {
                                return lock.getFile(FileOperation.CANCEL, fileId, null,
                                        Integer.valueOf(Math.abs(random.nextInt()))).flatMap(response -> {
                                            return Single.error(e);
                                        });
                            } else {
                                return Single.error(e);
                            }
                        });

        return result;

    }

    /**
     * Fetches the pack at index and appends it to dataBuffer. It then either recurses with index +
     * 1 or, at the last index, compares the buffer's XMODEM checksum with scrcvalue. Requests are
     * strictly sequential because each next call is made from inside the previous reply.
     */
    private Single<byte[]> getChunk(final FileId fileId, final Integer scrcvalue,
            final Integer fileSize, final int index, final ByteBuffer dataBuffer,
            final int totalPackCount) {
        Single<byte[]> response =
                lock.getFile(FileOperation.CONTINUE,
                        fileId, index, null).flatMap(fileDataByteChunk -> {
                            if (fileDataByteChunk.getFileData() != null) {
                                // Rejects a pack that would overrun the fileSize buffer before
                                // writing it, where put would otherwise throw
                                // BufferOverflowException.
                                if (fileDataByteChunk.getFileData().length > dataBuffer.remaining()) {
                                    throw new Exception.FileDataInvalidException("File data exceeds fileSize");
                                }
                                dataBuffer.put(fileDataByteChunk.getFileData());
                            } else {
                                throw new Exception.FileDataInvalidException("File data must not be empty");
                            }
                            // At the last index the checksum covers dataBuffer.array(), the full
                            // backing array of fileSize bytes. If the packs supplied fewer bytes
                            // than fileSize, the unfilled tail stays zero and is included in the
                            // checksum.
                            if (index == totalPackCount - 1) {
                                byte[] fileData = dataBuffer.array();
                                CrcCalculator xModemChecksum = ChecksumProvider
                                        .INSTANCE
                                        .create(ChecksumType.XMODEM);
                                int calcResult = xModemChecksum.calculate(fileData,
                                        fileData.length);
                                // A mismatch yields a FileCRCInvalidException carrying both values
                                // in its message, which flows up to receiveFile's
                                // onErrorResumeNext.
                                if (scrcvalue == null || calcResult != scrcvalue) {
                                    return Single.error(
                                            new Exception.FileCRCInvalidException(
                                                    "Checksum error " + calcResult + " given scr " +
                                                            scrcvalue));
                                } else {
                                    return Single.just(fileData);
                                }
                            } else {
                                return getChunk(fileId, scrcvalue, fileSize, index + 1,
                                        dataBuffer, totalPackCount);
                            }
                        })
                        .doOnError(e -> {
                            lock.getFile(FileOperation.CANCEL, fileId, null, null);
                        });
        return response;
    }
}
