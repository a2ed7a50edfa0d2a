/*
 * Decodes response packets from a card-reading device and turns them into calls on a ConstantsB
 * listener. handleMessage switches on the packet's command byte and parses the payload layout for
 * that command. It usually acknowledges the packet, which records it as the last command and
 * notifies the listener, and then reports a typed result. Multi-packet responses are reassembled
 * by readChunkedString in one buffer shared across commands and tracked only by sequence numbers,
 * so chunks must arrive in order starting at 1. handleMessage is synchronized, so this reassembly
 * state and lastCommand change for one packet at a time; parse failures are reported through
 * onResponseError with the command byte.
 */
package com.bbpos.crypto;

import com.bbpos.bbdevice.ota.BBDeviceOTAController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class MessageHandler {
	protected static final byte[] cipherBytes = new byte[] { (byte) 0x44,
			(byte) 0x45, (byte) 0x53, (byte) 0x65, (byte) 0x64, (byte) 0x65,
			(byte) 0x2F, (byte) 0x45 };
	protected static final byte[] seedBytes = new byte[] { (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 };

	/**
	 * Receives every decoded result; the ConstantsB class also supplies the enums and the static
	 * fields, such as hasReplyData and moduleSerialBytes, that the handlers write.
	 */
	ConstantsB listener;
	/**
	 * Reassembly buffer for chunked payloads, shared by readChunkedString and the 0x43 handler; it
	 * is reset whenever a chunk with sequence number 1 arrives.
	 */
	private ByteArrayOutputStream buffer;
	/**
	 * Number of chunks accepted into buffer since the last reset; the next chunk is accepted only
	 * if its sequence number equals chunkCount + 1.
	 */
	private int chunkCount;
	/**
	 * Strings collected for the 0x07 list response; null until the first entry with sequence
	 * number 1 is seen, and kept between packets until the list is complete.
	 */
	private ArrayList<String> stringList;
	/**
	 * Entries of the 0x07 list accepted so far, checked against each entry's sequence number in
	 * the same way as chunkCount.
	 */
	private int listChunkCount;
	/**
	 * Command byte of the most recently acknowledged packet; 0x00 after resetLastCommand.
	 */
	private byte lastCommand;

	/**
	 * Battery voltage thresholds in volts, one per 5 percent step: the 21 entries cover 0 to 100
	 * percent, and index i maps to i * 5 percent.
	 */
	private static final double[] BATTERY_VOLTAGE_TABLE = new double[] { 3.402,
			3.561, 3.609, 3.630, 3.653, 3.671, 3.689, 3.700, 3.713, 3.726,
			3.745, 3.762, 3.783, 3.807, 3.833, 3.864, 3.893, 3.927, 3.963,
			4.002, 4.044 };

	/**
	 * stringList is left null here; the 0x07 handler creates it when an entry with sequence number
	 * 1 arrives.
	 */
	protected MessageHandler(ConstantsB listener) {
		buffer = new ByteArrayOutputStream();
		chunkCount = 0;
		listChunkCount = 0;
		this.listener = listener;
	}

	/**
	 * Each case has its own try, so a malformed payload (for example one too short, raising an
	 * index exception) is reported as onResponseError(command) instead of escaping; the outer
	 * catch covers anything thrown from those inner catch blocks themselves.
	 */
	protected final synchronized void handleMessage(Packet packet) {
		byte command = packet.getCommand();
		try {
			byte[] data;
			byte[] bytes;
			byte jedec;
			int length;
			int sequenceNumber;
			switch (command) {
			case (byte) 0x7B:
				try {
					// The check-card result may span several packets; null means more chunks are
					// expected or a sequence error was already reported, so nothing more happens
					// for this packet.
					String checkCardData = readChunkedString(packet);
					if (checkCardData != null) {
						bytes = HexUtil.fromHex(checkCardData);
						// The first byte of the reassembled payload is the result code; for codes
						// 0x04, 0x07 and 0x09 the remaining bytes are a TLV block parsed into the
						// data map.
						jedec = bytes[0];
						if (jedec == 0) {
							listener.onCheckCardResult(ConstantsB.CheckCardResult.NONE);
						} else if (jedec == 0x01) {
							listener.onCheckCardResult(ConstantsB.CheckCardResult.ICC);
						} else if (jedec == 0x02) {
							listener.onCheckCardResult(ConstantsB.CheckCardResult.NOT_ICC);
						} else if (jedec == 0x03) {
							listener.onCheckCardResult(ConstantsB.CheckCardResult.BAD_SWIPE);
						} else if (jedec == 0x04) {
							data = new byte[bytes.length - 1];
							System.arraycopy(bytes, 1, data, 0, data.length);
							TlvParser ret = new TlvParser(data);
							listener.onCheckCardData(ConstantsB.CheckCardResult.MCR, ret.getResult());
						} else if (jedec == 0x05) {
							listener.onCheckCardResult(ConstantsB.CheckCardResult.MAG_HEAD_FAIL);
						} else if (jedec == 0x06) {
							listener.onCheckCardResult(ConstantsB.CheckCardResult.NO_RESPONSE);
						} else if (jedec == 0x07) {
							data = new byte[bytes.length - 1];
							System.arraycopy(bytes, 1, data, 0, data.length);
							TlvParser ret = new TlvParser(data);
							listener.onCheckCardData(ConstantsB.CheckCardResult.TRACK2_ONLY, ret.getResult());
						} else if (jedec == 0x09) {
							if (bytes.length > 1) {
								data = new byte[bytes.length - 1];
								System.arraycopy(bytes, 1, data, 0, data.length);
								TlvParser ret = new TlvParser(data);
								listener.onCheckCardData(ConstantsB.CheckCardResult.USE_ICC_CARD, ret.getResult());
							} else {
								listener.onCheckCardData(ConstantsB.CheckCardResult.USE_ICC_CARD, null);
							}
						} else if (jedec == 0x0A) {
							listener.onCheckCardStatus(true);
						} else if (jedec == 0x0B) {
							listener.onCheckCardResult(ConstantsB.CheckCardResult.KEY_ERROR);
						}
						// Card checking is ended for every code except 0x03 (bad swipe), including
						// codes not matched above, which produce no listener callback.
						if (jedec != 0x03) {
							ConstantsB.endCardCheck();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x71:
				try {
					data = packet.getData();
					// All four keys are pre-filled with empty strings so every PIN result carries
					// the same key set; only ENTERED fills epb and ksn.
					Hashtable<String, String> result = new Hashtable<String, String>();
					result.put("epb", "");
					result.put("ksn", "");
					result.put("randomNumber", "");
					result.put("encWorkingKey", "");
					// Status 0x00 means a PIN block follows: bytes 1-8 are copied as epb (16 hex
					// digits) and bytes 9-18 as ksn (20 hex digits), so a shorter payload falls
					// into the catch. Status bytes not listed here get neither an acknowledgement
					// nor a callback.
					if (data[0] == 0x00) {
						bytes = new byte[8];
						System.arraycopy(data, 1, bytes, 0, bytes.length);
						String epb = HexUtil.toHex(bytes);
						bytes = new byte[10];
						System.arraycopy(data, 9, bytes, 0, bytes.length);
						String ksn = HexUtil.toHex(bytes);
						if (19 < data.length) {
							bytes = new byte[((int) data[19]) & 0xFF];
							System.arraycopy(data, 19 + 1, bytes, 0,
									bytes.length);
							HexUtil.toHex(bytes);
						}
						acknowledge(packet);
						result.put("epb", epb);
						result.put("ksn", ksn);
						listener.onPinEntryResult(ConstantsB.PinEntryResult.ENTERED, result);
					} else if (data[0] == 0x01) {
						acknowledge(packet);
						listener.onPinEntryResult(ConstantsB.PinEntryResult.KEY_ERROR, result);
					} else if (data[0] == 0x02) {
						acknowledge(packet);
						listener.onPinEntryResult(ConstantsB.PinEntryResult.NO_PIN, result);
					} else if (data[0] == (byte) 0xE1) {
						acknowledge(packet);
						listener.onPinEntryResult(ConstantsB.PinEntryResult.TIMEOUT, result);
					} else if (data[0] == (byte) 0xE2) {
						acknowledge(packet);
						listener.onPinEntryResult(ConstantsB.PinEntryResult.WRONG_PIN_LENGTH, result);
					} else if (data[0] == (byte) 0xE3) {
						acknowledge(packet);
						listener.onPinEntryResult(ConstantsB.PinEntryResult.CANCEL, result);
					} else if (data[0] == (byte) 0xE4) {
						acknowledge(packet);
						listener.onPinEntryResult(ConstantsB.PinEntryResult.BYPASS, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x73:
				try {
					data = packet.getData();
					// Status 0x00 carries the typed keypad text in bytes 1 onward, decoded with
					// the platform default charset; other listed statuses report an empty string,
					// and unlisted statuses are ignored without acknowledgement.
					if (data[0] == 0x00) {
						bytes = new byte[data.length - 1];
						System.arraycopy(data, 1, bytes, 0, bytes.length);
						acknowledge(packet);
						listener.onKeypadInputResult(ConstantsB.KeypadInputResult.ENTERED, new String(bytes));
					} else if (data[0] == (byte) 0xE1) {
						acknowledge(packet);
						listener.onKeypadInputResult(ConstantsB.KeypadInputResult.TIMEOUT, "");
					} else if (data[0] == (byte) 0xE2) {
						acknowledge(packet);
						listener.onKeypadInputResult(ConstantsB.KeypadInputResult.WRONG_LENGTH, "");
					} else if (data[0] == (byte) 0xE3) {
						acknowledge(packet);
						listener.onKeypadInputResult(ConstantsB.KeypadInputResult.CANCEL, "");
					} else if (data[0] == (byte) 0xE4) {
						acknowledge(packet);
						listener.onKeypadInputResult(ConstantsB.KeypadInputResult.BYPASS, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x87:
				try {
					data = packet.getData();
					// A one-byte payload is a plain status (0x00 success, anything else fail); a
					// ten-byte payload is returned whole as 20 hex digits with SUCCESS; any other
					// length is an error and the packet is not acknowledged.
					if (data.length == 1) {
						if (data[0] == 0x00) {
							acknowledge(packet);
							listener.onCommandResult(ConstantsB.CommandResult.SUCCESS);
						} else {
							acknowledge(packet);
							listener.onCommandResult(ConstantsB.CommandResult.FAIL);
						}
					} else if (data.length == 10) {
						acknowledge(packet);
						listener.onCommandResultData(ConstantsB.CommandResult.SUCCESS, HexUtil.toHex(data));
					} else {
						listener.onResponseError(command);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x05:
				try {
					acknowledge(packet);
					// hasReplyData is a static flag set before onReplyReceived, so the listener
					// can read it during the callback; an empty payload clears it.
					if (packet.getData().length > 0) {
						ConstantsB.hasReplyData = true;
					} else {
						ConstantsB.hasReplyData = false;
					}
					listener.onReplyReceived();
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x07:
				try {
					// The list arrives as chunked packets, and each reassembled payload is one
					// list entry with its own header: byte 0 is the entry count and byte 1 the
					// entry's sequence number.
					String encPin = readChunkedString(packet);
					if (encPin != null) {
						bytes = HexUtil.fromHex(encPin);
						length = bytes[0] & 0xFF;
						sequenceNumber = bytes[1] & 0xFF;
						// Entry 1 starts a new list and contributes no string; entries 2 to count
						// each add one string, read up to the first zero byte. For a count of 3,
						// entries 2 and 3 give a two-element list that is delivered on entry 3.
						if (sequenceNumber == 1) {
							stringList = new ArrayList<String>();
							listChunkCount = 0;
						}
						// An entry that arrives out of order is dropped without any callback, and
						// the list state stays as it was.
						if (listChunkCount + 1 != sequenceNumber) {
							break;
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						for (int i = 2; i < bytes.length; i++) {
							if (bytes[i] != 0) {
								baos.write(bytes[i]);
							} else {
								break;
							}
						}
						if (sequenceNumber != 1) {
							stringList.add(new String(baos.toByteArray()));
						}
						listChunkCount++;
						if (sequenceNumber == length) {
							listener.onStringListReceived(stringList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x0B:
				try {
					acknowledge(packet);
					listener.onPinEntryRequest(ConstantsB.PinEntrySource.KEYPAD);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x09:
				try {
					// Fixed layout: byte 1 selects track support, bytes 2-3 hardware version, 4-5
					// bootloader version, 6-7 firmware version, 8 USB flag, 9 charging flag and
					// 10-11 a raw battery reading; byte 0 is not read here.
					data = packet.getData();
					Hashtable<String, String> dataMap = new Hashtable<String, String>();
					String coprocessorVersion = "";
					String isSupportedTrack1 = "", isSupportedTrack2 = "", isSupportedTrack3 = "";
					String productID = "";
					String pinKsn = "";
					String emvKsn = "";
					String trackKsn = "";
					// Only the three listed codes set the track flags; any other value leaves all
					// three as empty strings.
					if (data[1] == 0x0C) {
						isSupportedTrack1 = "true";
						isSupportedTrack2 = "true";
						isSupportedTrack3 = "false";
					} else if (data[1] == 0x17) {
						isSupportedTrack1 = "false";
						isSupportedTrack2 = "true";
						isSupportedTrack3 = "true";
					} else if (data[1] == 0x7B) {
						isSupportedTrack1 = "true";
						isSupportedTrack2 = "true";
						isSupportedTrack3 = "true";
					}
					String hardwareVersion = "";
					// A byte of 0xFF in either position leaves hardwareVersion empty; otherwise
					// the two unsigned bytes are joined, so 0x01 0x02 gives 1.2.
					if (data[2] != ((byte) 0xFF) && data[3] != ((byte) 0xFF)) {
						hardwareVersion = (data[2] & 0xFF) + "."
								+ (data[3] & 0xFF);
					}
					String bootLoaderVersion = (data[4] & 0xFF) + "."
							+ (data[5] & 0xFF);
					String firmwareVersion = (data[6] & 0xFF) + "."
							+ (data[7] & 0xFF);
					String fullFirmwareVersion;
					// Each flag is true only for the exact value 1.
					boolean isUsbConnected = (data[8] == 1);
					boolean isCharging = (data[9] == 1);
					bytes = new byte[2];
					// Bytes 10-11 are read as one big-endian unsigned value through their hex
					// text. For a raw value of 15640 the formula below gives about 3699.8, which
					// is rounded to 3700 and divided by 1000 into 3.7.
					System.arraycopy(data, 10, bytes, 0, bytes.length);
					// battery voltage from the raw reading, rounded to three decimals
					String batteryLevel = "" + Math.round(Integer
							.parseInt(HexUtil.toHex(bytes), 16)
							/ 47.0
							* (68.0 + 1)
							/ 5.0
							* 3.3
							/ 4.096)
							/ 1000.0;
					// The percentage is i * 5 for the last table entry the voltage strictly
					// exceeds, scanning upward and stopping at the first entry it does not exceed.
					// For 3.7, 3.689 at index 6 is exceeded but 3.700 is not, giving 30; at or
					// below 3.402 it stays empty, above 4.044 it is 100, and while charging it
					// stays empty.
					String batteryPercentage = "";
					if (!isCharging) {
						for (int i = 0; i < BATTERY_VOLTAGE_TABLE.length; i++) {
							if (Double.parseDouble(batteryLevel) > BATTERY_VOLTAGE_TABLE[i]) {
								batteryPercentage = "" + i * 5;
							} else {
								break;
							}
						}
					}
					// Offset of the next unread byte; it stays 12 for payloads shorter than 18
					// bytes, so any bytes after the battery reading are then treated as the TLV
					// block below.
					int offset = 12;
					// Payloads of at least 18 bytes carry bytes 12-13 as the product ID, bytes
					// 14-16 as a three-byte version that is appended to firmwareVersion and also
					// kept as coprocessorVersion, and byte 17 as the length of the PIN KSN
					// starting at byte 18.
					if (data.length >= 18) {
						bytes = new byte[2];
						System.arraycopy(data, 12, bytes, 0, bytes.length);
						productID = HexUtil.toHex(bytes);
						bytes = new byte[3];
						System.arraycopy(data, 14, bytes, 0, bytes.length);
						fullFirmwareVersion = firmwareVersion + "." + HexUtil.toHex(bytes);
						coprocessorVersion = HexUtil.toHex(bytes);
						offset = 18;
						length = data[16 + 1] & 0xFF;
						if (length > 0) {
							bytes = new byte[length];
							System.arraycopy(data, offset, bytes, 0,
									bytes.length);
							pinKsn = HexUtil.toHex(bytes);
							offset += length;
						}
						// Each following field is length-prefixed: offset steps past the length
						// byte, that byte is read back at offset - 1, and the value starts at
						// offset. The order is PIN KSN, EMV KSN, track KSN and one more field
						// whose value is skipped.
						offset++;
						length = data[offset - 1] & 0xFF;
						if (length > 0) {
							bytes = new byte[length];
							System.arraycopy(data, offset, bytes, 0,
									bytes.length);
							emvKsn = HexUtil.toHex(bytes);
							offset += length;
						}
						offset++;
						length = data[offset - 1] & 0xFF;
						if (length > 0) {
							bytes = new byte[length];
							System.arraycopy(data, offset, bytes, 0,
									bytes.length);
							trackKsn = HexUtil.toHex(bytes);
							offset += length;
						}
						offset++;
						length = data[offset - 1] & 0xFF;
						if (length > 0) {
							bytes = new byte[length];
							System.arraycopy(data, offset, bytes, 0,
									bytes.length);
							HexUtil.toHex(bytes);
							offset += length;
						}
					} else {
						fullFirmwareVersion = firmwareVersion;
					}
					String terminalSettingVersion = "";
					String deviceSettingVersion = "";
					String vendorID = "";
					String uid = "";
					boolean noCoprocessorVersion = false;
					// Any remaining bytes start with a one-byte length followed by a TLV block: D3
					// overrides the product ID, D8 gives uid, DF25 the vendor ID, DF5E and DF5D
					// setting versions decoded from hex to text, D7 a firmware version and DF10 a
					// coprocessor version.
					if (offset < data.length) {
						TlvTag tagDF25 = null;
						TlvTag tagDF5E = null;
						TlvTag tagDF5D = null;
						TlvTag tagD7 = null;
						TlvTag tagDF10 = null;
						boolean tagsFound;
						// Parsing and lookup are kept apart from decoding, so a parse failure
						// discards every tag value, while a failure during decoding keeps the
						// values assigned before it.
						try {
							length = data[offset] & 0xFF;
							bytes = new byte[length];
							System.arraycopy(data, offset + 1, bytes, 0,
									bytes.length);
							List<TlvTag> tlvTags = TlvParser.parse(HexUtil.toHex(bytes));
							TlvTag tagD3 = TlvParser.findTag(tlvTags, "D3");
							TlvTag tagD8 = TlvParser.findTag(tlvTags, "D8");
							tagDF25 = TlvParser.findTag(tlvTags, "DF25");
							tagDF5E = TlvParser.findTag(tlvTags, "DF5E");
							tagDF5D = TlvParser.findTag(tlvTags, "DF5D");
							tagD7 = TlvParser.findTag(tlvTags, "D7");
							tagDF10 = TlvParser.findTag(tlvTags, "DF10");
							if (tagD3 != null) {
								productID = tagD3.value;
							}
							if (tagD8 != null) {
								uid = tagD8.value;
							} else {
								uid = "";
							}
							tagsFound = true;
						} catch (Exception e) {
							// unreadable TLV block: keep the values from the fixed fields
							uid = "";
							tagsFound = false;
						}
						if (tagsFound) {
							try {
								if (tagDF25 != null) {
									vendorID = tagDF25.value;
								}
								if (tagDF5E != null) {
									terminalSettingVersion = new String(
											HexUtil.fromHex(tagDF5E.value));
								}
								if (tagDF5D != null) {
									deviceSettingVersion = new String(
											HexUtil.fromHex(tagDF5D.value));
								}
								if (tagD7 != null) {
									firmwareVersion = new String(
											HexUtil.fromHex(tagD7.value));
								}
								if (tagDF10 != null) {
									coprocessorVersion = new String(HexUtil
											.fromHex(tagDF10.value));
								}
								// True only when the TLV block was parsed and coprocessorVersion
								// ended up empty after both the fixed fields and DF10 were
								// applied.
								noCoprocessorVersion = coprocessorVersion.equals("");
							} catch (Exception e) {
								// keep the values decoded so far
							}
						}
					}
					String mainProcessorVersion;
					if (noCoprocessorVersion) {
						// without a coprocessor version the main processor version is reported as firmware version
						mainProcessorVersion = "";
					} else {
						// Otherwise the main processor version is firmwareVersion, which D7 may
						// have replaced, and the reported firmware version becomes the fixed-field
						// version plus the three-byte suffix when present: firmware 1.5 with bytes
						// 01 02 03 gives 1.5.010203.
						mainProcessorVersion = firmwareVersion;
						firmwareVersion = fullFirmwareVersion;
					}
					dataMap.put("bootloaderVersion", bootLoaderVersion);
					dataMap.put("firmwareVersion", firmwareVersion);
					dataMap.put("isUsbConnected", String.valueOf(isUsbConnected));
					dataMap.put("isCharging", String.valueOf(isCharging));
					dataMap.put("batteryLevel", batteryLevel);
					dataMap.put("batteryPercentage", batteryPercentage);
					dataMap.put("hardwareVersion", hardwareVersion);
					dataMap.put("isSupportedTrack1", isSupportedTrack1);
					dataMap.put("isSupportedTrack2", isSupportedTrack2);
					dataMap.put("isSupportedTrack3", isSupportedTrack3);
					// The product ID is stored under two key spellings, productId and productID,
					// with the same value.
					dataMap.put("productId", productID);
					dataMap.put("productID", productID);
					dataMap.put("pinKsn", pinKsn);
					dataMap.put("emvKsn", emvKsn);
					dataMap.put("trackKsn", trackKsn);
					dataMap.put("terminalSettingVersion", terminalSettingVersion);
					dataMap.put("deviceSettingVersion", deviceSettingVersion);
					dataMap.put("vendorID", vendorID);
					// Keys this command cannot fill are always present with empty values, so the
					// map has a fixed key set.
					dataMap.put("formatID", "");
					dataMap.put("isSupportedNfc", "");
					dataMap.put("uid", uid);
					dataMap.put("csn", "");
					dataMap.put("mainProcessorVersion", mainProcessorVersion);
					dataMap.put("coprocessorVersion", coprocessorVersion);
					acknowledge(packet);
					listener.onDeviceInfo(dataMap);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x0D:
				try {
					acknowledge(packet);
					listener.onPromptReceived();
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x0F:
				try {
					// The reassembled payload is passed on as hex text once the last chunk
					// arrives; earlier chunks are only acknowledged.
					String encPin = readChunkedString(packet);
					if (encPin != null) {
						listener.onEncryptedData(encPin);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x15:
				try {
					// Same chunked pattern as 0x0F; the completed hex payload goes to
					// onDataReceived.
					String randomNumber = readChunkedString(packet);
					if (randomNumber != null) {
						listener.onDataReceived(randomNumber);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x19:
				try {
					// Same chunked pattern; the completed hex payload goes to onBatchDataReceived.
					String randomNumber = readChunkedString(packet);
					if (randomNumber != null) {
						listener.onBatchDataReceived(randomNumber);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x11:
				try {
					data = packet.getData();
					// The result code is in byte 0; codes outside the listed set are reported as
					// onResponseError without acknowledging the packet.
					jedec = (byte) (data[0] & 0xFF);
					ConstantsB.TransactionResult receipt = null;
					if (jedec == 0x00) {
						receipt = ConstantsB.TransactionResult.APPROVED;
					} else if (jedec == 0x01) {
						receipt = ConstantsB.TransactionResult.TERMINATED;
					} else if (jedec == 0x02) {
						receipt = ConstantsB.TransactionResult.DECLINED;
					} else if (jedec == 0x03) {
						receipt = ConstantsB.TransactionResult.CANCEL;
					} else if (jedec == 0x04) {
						receipt = ConstantsB.TransactionResult.CAPK_FAIL;
					} else if (jedec == 0x05) {
						receipt = ConstantsB.TransactionResult.NOT_ICC;
					} else if (jedec == 0x06) {
						receipt = ConstantsB.TransactionResult.SELECT_APP_FAIL;
					} else if (jedec == 0x07) {
						receipt = ConstantsB.TransactionResult.DEVICE_ERROR;
					} 
					else if(jedec == (byte)0x0D){
						receipt = ConstantsB.TransactionResult.APPLICATION_BLOCKED;
					}else if (jedec == 0x14) {
						receipt = ConstantsB.TransactionResult.ICC_CARD_REMOVED;
					}else {
						listener.onResponseError(command);
						break;
					}
					Hashtable<String, String> tags = new Hashtable<String, String>();
					// Byte 1, when present, is the length of the receipt data starting at byte 2;
					// the map is empty for a one-byte payload.
					if (1 < data.length) {
						bytes = new byte[data[1] & 0xFF];
						System.arraycopy(data, 2, bytes, 0, bytes.length);
						tags.put("receiptData", HexUtil.toHex(bytes));
					}
					acknowledge(packet);
					listener.onTransactionResult(receipt, tags);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x1B:
				try {
					// Same chunked pattern; the completed hex payload goes to onTransactionData.
					String randomNumber = readChunkedString(packet);
					if (randomNumber != null) {
						listener.onTransactionData(randomNumber);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x1D:
				try {
					// The whole payload of this single packet is passed on as hex text, without
					// reassembly.
					String maskedPan = HexUtil.toHex(packet.getData());
					acknowledge(packet);
					listener.onCardDataReceived(maskedPan);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x81:
				try {
					acknowledge(packet);
					listener.onCommandCompleted();
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x21:
				try {
					data = packet.getData();
					// Byte 0 selects the message; 0x01, 0x08 and any unlisted code are
					// acknowledged with no display callback, and return is enough because nothing
					// follows the switch.
					byte screenMsgHex = data[0];
					ConstantsB.DisplayMessage screenMsg = null;
					if (screenMsgHex == 0x01) {
						acknowledge(packet);
						return;
					} else if (screenMsgHex == 0x02) {
						screenMsg = ConstantsB.DisplayMessage.AMOUNT_OK_OR_NOT;
					} else if (screenMsgHex == 0x03) {
						screenMsg = ConstantsB.DisplayMessage.APPROVED;
					} else if (screenMsgHex == 0x04) {
						screenMsg = ConstantsB.DisplayMessage.CALL_YOUR_BANK;
					} else if (screenMsgHex == 0x05) {
						screenMsg = ConstantsB.DisplayMessage.CANCEL_OR_ENTER;
					} else if (screenMsgHex == 0x06) {
						screenMsg = ConstantsB.DisplayMessage.CARD_ERROR;
					} else if (screenMsgHex == 0x07) {
						screenMsg = ConstantsB.DisplayMessage.DECLINED;
					} else if (screenMsgHex == 0x08) {
						acknowledge(packet);
						return;
					} else if (screenMsgHex == 0x09) {
						screenMsg = ConstantsB.DisplayMessage.ENTER_PIN;
					} else if (screenMsgHex == 0x0A) {
						screenMsg = ConstantsB.DisplayMessage.INCORRECT_PIN;
					} else if (screenMsgHex == 0x0B) {
						screenMsg = ConstantsB.DisplayMessage.INSERT_CARD;
					} else if (screenMsgHex == 0x0C) {
						screenMsg = ConstantsB.DisplayMessage.NOT_ACCEPTED;
					} else if (screenMsgHex == 0x0D) {
						screenMsg = ConstantsB.DisplayMessage.PIN_OK;
					} else if (screenMsgHex == 0x0E) {
						screenMsg = ConstantsB.DisplayMessage.PLEASE_WAIT;
					} else if (screenMsgHex == 0x0F) {
						screenMsg = ConstantsB.DisplayMessage.PROCESSING_ERROR;
					} else if (screenMsgHex == 0x10) {
						screenMsg = ConstantsB.DisplayMessage.REMOVE_CARD;
					} else if (screenMsgHex == 0x11) {
						screenMsg = ConstantsB.DisplayMessage.USE_CHIP_READER;
					} else if (screenMsgHex == 0x12) {
						screenMsg = ConstantsB.DisplayMessage.USE_MAG_STRIPE;
					} else if (screenMsgHex == 0x13) {
						screenMsg = ConstantsB.DisplayMessage.TRY_AGAIN;
					} else if (screenMsgHex == 0x14) {
						screenMsg = ConstantsB.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
					} else if (screenMsgHex == 0x15) {
						screenMsg = ConstantsB.DisplayMessage.TRANSACTION_TERMINATED;
					} else if (screenMsgHex == 0x16) {
						screenMsg = ConstantsB.DisplayMessage.TRY_ANOTHER_INTERFACE;
					} else if (screenMsgHex == 0x17) {
						screenMsg = ConstantsB.DisplayMessage.ONLINE_REQUIRED;
					} else if (screenMsgHex == 0x18) {
						screenMsg = ConstantsB.DisplayMessage.PROCESSING;
					} else if (screenMsgHex == 0x19) {
						screenMsg = ConstantsB.DisplayMessage.WELCOME;
					} else if (screenMsgHex == 0x1A) {
						screenMsg = ConstantsB.DisplayMessage.PRESENT_ONLY_ONE_CARD;
					} else if (screenMsgHex == 0x1B) {
						screenMsg = ConstantsB.DisplayMessage.CAPK_LOADING_FAILED;
					} else if (screenMsgHex == 0x1F) {
						screenMsg = ConstantsB.DisplayMessage.LAST_PIN_TRY;
					} else if (screenMsgHex == 0x21) {
						screenMsg = ConstantsB.DisplayMessage.SELECT_ACCOUNT;
					} else {
						acknowledge(packet);
						return;
					}
					acknowledge(packet);
					listener.onDisplayMessage(screenMsg);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x23:
				try {
					acknowledge(packet);
					listener.onIdleNotice();
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x25:
				try {
					acknowledge(packet);
					listener.onReadyNotice();
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x30:
				try {
					data = packet.getData();
					// Only 0x00 counts as success; the packet is acknowledged either way.
					int success = (int) (data[0] & 0xFF);
					acknowledge(packet);
					boolean isSuccess = (success == 0x00) ? true : false;
					listener.onOperationResult(isSuccess);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x32:
				try {
					acknowledge(packet);
					listener.onWaitingForCard(ConstantsB.CardMode.SWIPE_OR_INSERT);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x35:
				try {
					acknowledge(packet);
					listener.onWaitingForCard(ConstantsB.CardMode.INSERT);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x43:
				try {
					// Payload layout: byte 0 chunk count, byte 1 sequence number, then data, and a
					// last byte that must equal Checksum.calculate over all bytes before it. A
					// one-byte payload reports COMM_ERROR and a checksum mismatch UNKNOWN, both
					// acknowledged.
					data = packet.getData();
					if (data.length == 1) {
						acknowledge(packet);
						listener.onError(ConstantsB.ErrorType.COMM_ERROR, "");
						break;
					}
					byte[] dataToCrc = new byte[data.length - 1];
					System.arraycopy(data, 0, dataToCrc, 0, dataToCrc.length);
					int checksum = Checksum.calculate(dataToCrc);
					if ((data[data.length - 1] & 0xFF) != checksum) {
						acknowledge(packet);
						listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
					} else {
						byte[] data_noCrc = packet.getData();
						byte[] data_withoutChecksum = new byte[data_noCrc.length - 1];
						System.arraycopy(data_noCrc, 0, data_withoutChecksum, 0,
								data_withoutChecksum.length);
						length = (int) (data_withoutChecksum[0] & 0xFF);
						sequenceNumber = (int) (data_withoutChecksum[1] & 0xFF);
						// Reassembly mirrors readChunkedString and uses the same buffer and
						// chunkCount, but drops the checksum byte before appending.
						if (sequenceNumber == 1) {
							buffer.reset();
							chunkCount = 0;
						}
						String maskedPan = null;
						// An out-of-order chunk is reported and not acknowledged, and no chunk
						// notification follows.
						if (chunkCount + 1 != sequenceNumber) {
							listener.onResponseError(packet.getCommand());
							break;
						} else {
							buffer.write(data_withoutChecksum, 2,
									data_withoutChecksum.length - 2);
							chunkCount++;
							acknowledge(packet);
							if (sequenceNumber == length) {
								maskedPan = HexUtil.toHex(buffer.toByteArray());
							}
						}
						// The complete payload splits at 20 hex digits: the first 10 bytes are the
						// KSN and the rest the encrypted data; a complete payload of fewer than 10
						// bytes makes substring throw and is reported through the catch.
						if (maskedPan != null) {
							String ksn = maskedPan.substring(0, 20);
							String encData = maskedPan.substring(20);
							Hashtable<String, String> emvCardDataMap = new Hashtable<String, String>();
							emvCardDataMap.put("ksn", ksn);
							emvCardDataMap.put("encData", encData);
							listener.onEncryptedCardData(true, emvCardDataMap);
						} else {
							// notify the listener after a short delay
							new Thread(new Runnable() {
								// Runs on a new thread, so the listener is called outside the
								// handler's lock, about 100 ms after the chunk was acknowledged;
								// an interrupt only shortens the wait.
								public void run() {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
									}
									listener.onChunkReceived();
								}
							}).start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x33:
				try {
					// Byte 0 is a PIN status in the 0xF8-0xFF range; unlisted codes report
					// onResponseError without acknowledgement, and the result map passed on is
					// always empty.
					jedec = packet.getData()[0];
					ConstantsB.PinEntryResult pinResultHex;
					if (jedec == (byte) 0xF8) {
						pinResultHex = ConstantsB.PinEntryResult.ENTERED;
					} else if (jedec == (byte) 0xFF) {
						pinResultHex = ConstantsB.PinEntryResult.BYPASS;
					} else if (jedec == (byte) 0xFE) {
						pinResultHex = ConstantsB.PinEntryResult.CANCEL;
					} else if (jedec == (byte) 0xFD) {
						pinResultHex = ConstantsB.PinEntryResult.TIMEOUT;
					} else if (jedec == (byte) 0xFC) {
						pinResultHex = ConstantsB.PinEntryResult.INCORRECT_PIN;
					} else {
						listener.onResponseError(command);
						break;
					}
					acknowledge(packet);
					Hashtable<String, String> tagsPin = new Hashtable<String, String>();
					listener.onPinEntryResult(pinResultHex, tagsPin);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x7D:
				try {
					// Acknowledged first; any nonzero status is reported as COMM_ERROR, and a zero
					// status produces no callback.
					jedec = packet.getData()[0];
					acknowledge(packet);
					if (jedec != 0x00) {
						listener.onError(ConstantsB.ErrorType.COMM_ERROR, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x91:
				try {
					// The payload goes to the OTA controller's internalFunction1: a null payload
					// passes true with an empty string, otherwise false with the payload as hex.
					// Any Throwable from the controller becomes an UNKNOWN error rather than
					// onResponseError.
					data = packet.getData();
					acknowledge(packet);
					if (data == null) {
						try {
							BBDeviceOTAController.getInstance(null, null).internalFunction1(true, "");
						} catch (Throwable t) {
							listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
						}
					} else {
						try {
							BBDeviceOTAController.getInstance(null, null).internalFunction1(false, HexUtil.toHex(data));
						} catch (Throwable t) {
							listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0xA3:
				try {
					acknowledge(packet);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0xA1: {
				String resultCode;
				String serialNumber;
				String error;
				try {
					// The packet is acknowledged before parsing; the payload is a TLV list whose
					// DE tag holds the result code, DF827E the data returned on success and DF827F
					// an error text encoded as hex.
					acknowledge(packet);
					data = packet.getData();
					List<TlvTag> tlvTags = TlvParser.parse(BerTlvParser.toHexString(data));
					resultCode = TlvParser.getTag(tlvTags, "DE").value;
					serialNumber = TlvParser.getTag(tlvTags, "DF827E").value;
					error = TlvParser.getTag(tlvTags, "DF827F").value;
					// A missing result code value ends handling with UNKNOWN; failures up to this
					// point go to onResponseError instead.
					if (resultCode == null) {
						listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
					break;
				}
				try {
					boolean success;
					// The code is parsed as hex: 00 is success, 01 failure, and anything else,
					// including text that does not parse, is UNKNOWN; return is used because a
					// break here would only leave the inner switch.
					int resultHex = Integer.parseInt(resultCode, 16);
					switch (resultHex) {
					case 0x00: // Success
						success = true;
						break;
					case 0x01: // Fail
						success = false;
						break;
					default:
						listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
						return;
					}
					if (serialNumber == null) {
						serialNumber = "";
					}
					if (error == null) {
						error = "";
					} else {
						error = new String(BerTlvParser.toBytes(error));
					}
					// Success reports the DF827E value under data, failure the decoded error text
					// under errorMessage; a missing value becomes an empty string.
					Hashtable<String, String> tags = new Hashtable<String, String>();
					if (success) {
						tags.put("data", serialNumber);
					} else {
						tags.put("errorMessage", error);
					}
					listener.onTlvCommandResult(success, tags);
				} catch (Exception e) {
					listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
				}
				break;
			}
			case (byte) 0x5F:
				// Command 0x5F is consumed with no acknowledgement and no callback.
				break;
			case (byte) 0x57:
				try {
					// Layout: bytes 0-1 currency code (4 hex digits), bytes 2-7 amount as 12 hex
					// digits, and bytes 8-13 a cashback amount when the payload has at least 14
					// bytes; newMAC holds the amount and newMac the cashback.
					data = packet.getData();
					bytes = new byte[2];
					System.arraycopy(data, 0, bytes, 0, bytes.length);
					String serialNumber = HexUtil.toHex(bytes);
					bytes = new byte[6];
					System.arraycopy(data, 2, bytes, 0, bytes.length);
					String orgMAC = HexUtil.toHex(bytes);
					String newMac = "";
					if (data.length >= 14) {
						bytes = new byte[6];
						System.arraycopy(data, 8, bytes, 0, bytes.length);
						newMac = HexUtil.toHex(bytes);
					}
					// The currency code's decimal count places the point: with 2 decimals, amount
					// bytes 00 00 00 01 23 45 become 000000012345, then 0000000123.45, and
					// stripping leading zeros gives 123.45.
					int decimals = ConstantsB.currencyDecimals.get(serialNumber);
					String newMAC = orgMAC.substring(0, orgMAC.length() - decimals)
							+ "."
							+ orgMAC.substring(orgMAC.length() - decimals,
									orgMAC.length());
					while (newMAC.startsWith("0")) {
						newMAC = newMAC.substring(1);
					}
					if (!newMac.equals("")) {
						newMac = newMac.substring(0, newMac.length() - decimals)
								+ "."
								+ newMac.substring(newMac.length() - decimals,
										newMac.length());
						while (newMac.startsWith("0")) {
							newMac = newMac.substring(1);
						}
					}
					// Stripping can leave a bare point: an all-zero amount with 2 decimals becomes
					// .00 and is restored to 0.00; with 0 decimals it goes from 000000000000. to .
					// to 0. and finally 0. A cashback that was absent stays empty.
					if (newMAC.startsWith(".")) {
						newMAC = "0" + newMAC;
					}
					if (newMAC.endsWith(".")) {
						newMAC = newMAC.substring(0, newMAC.length() - 1);
					}
					if (newMac.startsWith(".")) {
						newMac = "0" + newMac;
					}
					if (newMac.endsWith(".")) {
						newMac = newMac.substring(0, newMac.length() - 1);
					}
					Hashtable<String, String> tags = new Hashtable<String, String>();
					tags.put("amount", newMAC);
					tags.put("cashbackAmount", newMac);
					tags.put("currencyCode", serialNumber);
					acknowledge(packet);
					listener.onAmountInfo(tags);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x59:
				try {
					data = packet.getData();
					// Byte 0 is a count, passed to the listener minus one; byte 1 equal to 1 sets
					// the boolean flag.
					int count = data[0] & 0xFF;
					byte isMLD = packet.getData()[1];
					boolean isMLDB = isMLD == 1;
					acknowledge(packet);
					listener.onSelectionRequest(count - 1, isMLDB);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x5B:
				try {
					acknowledge(packet);
					listener.onConfirmationRequest();
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x47:
				try {
					data = packet.getData();
					// Acknowledged before the result byte is mapped; unlisted values give UNKNOWN.
					byte resultHex = data[0];
					acknowledge(packet);
					if (resultHex == 0x00) {
						listener.onTlvResult(ConstantsB.TlvResult.SUCCESS);
					} else if (resultHex == 0x01) {
						listener.onTlvResult(ConstantsB.TlvResult.TAG_NOT_FOUND);
					} else if (resultHex == 0x02) {
						listener.onTlvResult(ConstantsB.TlvResult.LENGTH_INCORRECT);
					} else if (resultHex == 0x03) {
						listener.onTlvResult(ConstantsB.TlvResult.TLV_INCORRECT);
					} else if (resultHex == 0x04) {
						listener.onTlvResult(ConstantsB.TlvResult.BOOTLOADER_NOT_SUPPORT);
					} else {
						listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x49:
				try {
					// Status 0x00 returns the bytes after it as hex; every status, mapped or not,
					// is acknowledged.
					jedec = packet.getData()[0];
					if (jedec == 0x00) {
						bytes = new byte[packet.getData().length - 1];
						System.arraycopy(packet.getData(), 1, bytes, 0, bytes.length);
						String value = HexUtil.toHex(bytes);
						acknowledge(packet);
						listener.onTlvReadResult(ConstantsB.TlvResult.SUCCESS, value);
					} else if (jedec == 0x01) {
						acknowledge(packet);
						listener.onTlvReadResult(ConstantsB.TlvResult.TAG_NOT_FOUND, "");
					} else if (jedec == 0x02) {
						acknowledge(packet);
						listener.onTlvReadResult(ConstantsB.TlvResult.TAG_INCORRECT, "");
					} else if (jedec == 0x03) {
						acknowledge(packet);
						listener.onTlvReadResult(ConstantsB.TlvResult.BOOTLOADER_NOT_SUPPORT, "");
					} else {
						acknowledge(packet);
						listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x2D:
				try {
					data = packet.getData();
					// A null or empty payload reports failure at once; otherwise the payload is
					// reassembled like the other chunked responses, and success is reported only
					// when the last chunk arrives.
					if (data == null || data.length == 0) {
						acknowledge(packet);
						listener.onReadResult(false, "");
					} else {
						String gr = readChunkedString(packet);
						if (gr != null) {
							listener.onReadResult(true, gr);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x4D:
				try {
					String etsString = readChunkedString(packet);
					if (etsString != null) {
						listener.onDataReceived(etsString);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x95:
				try {
					String ciphered = readChunkedString(packet);
					if (ciphered != null) {
						listener.onEncryptedData(ciphered);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x97:
				try {
					String ciphered = readChunkedString(packet);
					if (ciphered != null) {
						listener.onEncryptedData(ciphered);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x93:
				try {
					String hexString = readChunkedString(packet);
					if (hexString != null) {
						listener.onDataReceived(hexString);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x45:
				try {
					data = packet.getData();
					String randomNumber = "";
					// A null or empty payload is reported as an empty string.
					if (data != null && data.length > 0) {
						randomNumber = HexUtil.toHex(data);
					}
					acknowledge(packet);
					listener.onRawData(randomNumber);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x27:
				try {
					data = packet.getData();
					if (data == null || data.length == 0) {
						acknowledge(packet);
						listener.onBlockDataWithSerial(false, "", "", 0);
					} else {
						// Layout: bytes 0-9 serial number, bytes 10-11 a big-endian block size,
						// then data up to the last byte, which is a checksum over everything
						// before it. For a 20-byte payload the data is bytes 12-18, 20 - 13 = 7
						// bytes.
						byte[] cipheredData = new byte[data.length - 1];
						System.arraycopy(data, 0, cipheredData, 0,
								cipheredData.length);
						int checksum = data[data.length - 1] & 0xFF;
						int newChecksum = Checksum
								.calculate(cipheredData);
						if (checksum == newChecksum) {
							byte[] sn = new byte[10];
							System.arraycopy(data, 0, sn, 0, sn.length);
							int blockSize = ((int) data[10]) & 0xFF;
							blockSize = (blockSize << 8)
									| (((int) data[11]) & 0xFF);
							byte[] unencryptedData = new byte[data.length - 3
									- 10];
							System.arraycopy(data, 10 + 2, unencryptedData,
									0, unencryptedData.length);
							String sDecrypted = HexUtil.toHex(unencryptedData);
							acknowledge(packet);
							listener.onBlockDataWithSerial(true,
									HexUtil.toHex(sn),
									sDecrypted,
									blockSize);
						} else {
							acknowledge(packet);
							listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x29:
				try {
					// Only status 0x00 is success; the packet is acknowledged either way.
					jedec = packet.getData()[0];
					acknowledge(packet);
					if (jedec == 0x00) {
						listener.onSettingResult(true);
					} else {
						listener.onSettingResult(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x79:
				try {
					data = packet.getData();
					// An empty single packet reports failure directly; otherwise the chunked
					// payload, once complete, holds a big-endian block size in bytes 0-1, data
					// from byte 2 to the second-to-last, and a checksum over all earlier bytes in
					// the last byte.
					if (data == null || data.length == 0) {
						acknowledge(packet);
						listener.onBlockData(false, "", 0);
					} else {
						String textHex = readChunkedString(packet);
						if (textHex != null) {
							bytes = HexUtil.fromHex(textHex);
							byte[] cipheredData = new byte[bytes.length - 1];
							System.arraycopy(bytes, 0, cipheredData, 0,
									cipheredData.length);
							int checksum = bytes[bytes.length - 1] & 0xFF;
							int newChecksum = Checksum
									.calculate(cipheredData);
							if (checksum == newChecksum) {
								int blockSize = (bytes[0] & 0xFF);
								blockSize = (blockSize << 8)
										| (bytes[1] & 0xFF);
								byte[] sn = new byte[bytes.length - 3];
								System.arraycopy(bytes, 2, sn, 0, sn.length);
								String sDecrypted = HexUtil.toHex(sn);
								listener.onBlockData(true,
										sDecrypted, blockSize);
							} else {
								listener.onError(ConstantsB.ErrorType.UNKNOWN, "");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			case (byte) 0x51:
				try {
					data = packet.getData();
					byte[] sn = new byte[2];
					// Bytes 6-7 are used when the payload has at least 8 bytes, otherwise bytes
					// 0-1; the two bytes are kept in a static field of ConstantsB.
					if (data.length >= 8) {
						System.arraycopy(data, 6, sn, 0, sn.length);
					} else {
						System.arraycopy(data, 0, sn, 0, sn.length);
					}
					ConstantsB.moduleSerialBytes = sn;
					acknowledge(packet);
					ConstantsB.ConnectionMode connectionMode = ConstantsB
							.getConnectionMode();
					// Only the two Bluetooth modes produce a ready callback, each with
					// BluetoothInfo.current; other modes end with the acknowledgement.
					if (connectionMode == ConstantsB.ConnectionMode.BLUETOOTH_2) {
						listener.onBluetoothClassicReady(BluetoothInfo.current);
					} else if (ConstantsB.getConnectionMode() == ConstantsB.ConnectionMode.BLUETOOTH_4) {
						listener.onBluetoothLeReady(BluetoothInfo.current);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			default:
				try {
					// Unlisted commands are only checked for a payload starting 0x50 0x01, whose
					// last byte must match Checksum.crc of the bytes before it; anything else is
					// dropped without acknowledgement or callback.
					data = packet.getData();
					if (data[0] == 0x50 && data[1] == 0x01) {
						byte[] dataToCrc = new byte[data.length - 1];
						System.arraycopy(data, 0, dataToCrc, 0,
								dataToCrc.length);
						if (Checksum.crc(dataToCrc) == data[dataToCrc.length]) {
							listener.onCrcVerified();
						} else {
							listener.onError(ConstantsB.ErrorType.CRC_ERROR, "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onResponseError(command);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResponseError(command);
		}
	}

	/**
	 * Sets lastCommand back to 0x00, the same value it has before any acknowledgement.
	 */
	protected final void resetLastCommand() {
		this.lastCommand = 0x00;
	}

	/**
	 * Returns the command byte of the last packet passed to acknowledge, which the handlers call
	 * just before most listener callbacks.
	 */
	protected final byte getLastCommand() {
		return lastCommand;
	}

	/**
	 * Records the command and then tells the listener; because handlers acknowledge before
	 * reporting results, lastCommand already holds this command inside the result callback.
	 */
	private void acknowledge(Packet packet) {
		lastCommand = packet.getCommand();
		packet.getData();
		listener.onCommandAcknowledged(lastCommand);
	}

	/**
	 * Reassembles multi-packet payloads: in each packet byte 0 is the total chunk count, byte 1
	 * the 1-based sequence number, and bytes 2 onward are appended to buffer. Sequence 1 always
	 * restarts; any other number must be exactly one more than the chunks already taken, or
	 * onResponseError is raised and null returned without acknowledgement.
	 */
	private String readChunkedString(Packet packet) {
		byte[] data = packet.getData();
		int length = (int) (data[0] & 0xFF);
		int sequenceNumber = (int) (data[1] & 0xFF);
		if (sequenceNumber == 1) {
			buffer.reset();
			chunkCount = 0;
		}
		if (chunkCount + 1 != sequenceNumber) {
			listener.onResponseError(packet.getCommand());
			return null;
		} else {
			// Accepted chunks are acknowledged one by one; for a count of 3, chunks 1 and 2 return
			// null and chunk 3 returns the hex of all three payloads joined.
			buffer.write(data, 2, data.length - 2);
			chunkCount++;
			acknowledge(packet);
			// The buffer is not keyed by command, so a chunk of another command that arrives in
			// between joins the same sequence; the buffer is only cleared by the next sequence-1
			// chunk.
			if (sequenceNumber == length) {
				return HexUtil.toHex(buffer.toByteArray());
			}
		}
		return null;
	}
}
