/*
 * Checks whether a byte range is well-formed UTF-8, and can resume from a state left by an earlier
 * call so input may arrive in pieces. validatePartial first finishes any sequence carried in that
 * state. It then skips ASCII and checks each multi-byte sequence's lead and continuation bytes. If
 * the range ends mid-sequence, it returns a state built by Utf8States or decodeTrailing for the
 * next call.
 */
package unnamed;

// mode 0 reads the array directly; any other mode reads it through UnsafeBytes.
public final class Utf8Validator extends Utf8Processor {
	public final int mode;

	public Utf8Validator(int variant) {
		mode = variant;
	}

	/**
	 * Builds the carried state when input ends inside a sequence, reading the zero to two bytes
	 * after the lead through UnsafeBytes. With no bytes left, only the lead survives, and a lead
	 * above 0xF4 (-12) yields -1 because no valid sequence starts with it.
	 */
	public static int decodeTrailing(byte[] bytes, int firstByte, long offset, int remainingBytes) {
		if (remainingBytes == 0) {
			Utf8Validator processor = Utf8States.processor;
			return firstByte > -12 ? -1 : firstByte;
		}
		if (remainingBytes == 1) {
			return Utf8States.stateForTwoBytes(firstByte, UnsafeBytes.getByte(bytes, offset));
		}
		if (remainingBytes == 2) {
			return Utf8States.stateForThreeBytes(firstByte, UnsafeBytes.getByte(bytes, offset), UnsafeBytes.getByte(bytes, offset + 1));
		}
		throw new AssertionError();
	}

	// Returns 0 for complete input, -1 for malformed input, or a state describing an unfinished trailing sequence.
	public final int validatePartial(int state, byte[] buffer, int offset, int end) {
		// The array path reads bytes with plain indexing and does no bounds check up front.
		if (mode == 0) {
			if (state != 0) {
				if (offset >= end) {
					return state;
				}
				byte b = (byte) state;
				// Leads below 0xE0 (-32) start two-byte sequences; leads below 0xC2 (-62) could
				// only encode overlong forms and are rejected.
				if (b < -32) {
					if (b < -62) {
						return -1;
					}
					int next = offset + 1;
					// Continuation bytes run from 0x80 to 0xBF, which is -128 to -65 as signed
					// bytes, so any byte above -65 fails.
					if (buffer[offset] > -65) {
						return -1;
					}
					offset = next;
				} else if (b >= -16) {
					// The second byte is stored inverted in bits 8 to 15, so 0 after inverting
					// means it has not arrived yet. The third byte is stored plain in bits 16 to
					// 23, where 0 likewise means absent.
					int second = (byte) ~(state >> 8);
					int pos;
					byte third;
					if (second == 0) {
						pos = offset + 1;
						second = buffer[offset];
						if (pos >= end) {
							return Utf8States.stateForTwoBytes(b, second);
						}
						third = 0;
					} else {
						third = (byte) (state >> 16);
						pos = offset;
					}
					if (third == 0) {
						int next = pos + 1;
						third = buffer[pos];
						if (next >= end) {
							return Utf8States.stateForThreeBytes(b, second, third);
						}
						pos = next;
					}
					if (second > -65) {
						return -1;
					}
					second += 112;
					// Adding 112 to the second byte and folding in the lead's low bits leaves the
					// top two bits zero only for U+10000 to U+10FFFF. Lead F0 with 0x8F gives -1
					// and fails as overlong; lead F4 with 0x90 gives 0x40000000 and fails as too
					// large.
					if (second + (b << 28) >> 30 != 0 || third > -65) {
						return -1;
					}
					offset = pos + 1;
					if (buffer[pos] > -65) {
						return -1;
					}
				} else {
					byte second = (byte) ~(state >> 8);
					int pos;
					if (second == 0) {
						pos = offset + 1;
						second = buffer[offset];
						if (pos >= end) {
							return Utf8States.stateForTwoBytes(b, second);
						}
					} else {
						pos = offset;
					}
					// E0 needs a second byte of at least 0xA0 (-96) to avoid overlong forms, and
					// ED needs one below 0xA0, which excludes the UTF-16 surrogate range.
					if (second > -65 || b == -32 && second < -96 || b == -19 && second >= -96) {
						return -1;
					}
					offset = pos + 1;
					if (buffer[pos] > -65) {
						return -1;
					}
				}
			}
			for (; offset < end && buffer[offset] >= 0; offset++) {}
			if (offset < end) {
				while (offset < end) {
					int next = offset + 1;
					byte b = buffer[offset];
					if (b < 0) {
						if (b < -32) {
							if (next >= end) {
								return b;
							}
							if (b >= -62) {
								offset += 2;
								if (buffer[next] <= -65) {
									continue;
								}
							}
						} else if (b < -16) {
							// Fewer than two bytes follow a three-byte lead, so Utf8States turns
							// the remaining tail into a carried state.
							if (next >= end - 1) {
								return Utf8States.stateForTail(buffer, next, end);
							}
							int pos = offset + 2;
							byte second = buffer[next];
							if (second <= -65 && (b != -32 || second >= -96) && (b != -19 || second < -96)) {
								offset += 3;
								if (buffer[pos] <= -65) {
									continue;
								}
							}
						} else {
							if (next >= end - 2) {
								return Utf8States.stateForTail(buffer, next, end);
							}
							int pos = offset + 2;
							int second = buffer[next];
							if (second <= -65) {
								second += 112;
								if (second + (b << 28) >> 30 == 0) {
									int last = offset + 3;
									if (buffer[pos] <= -65) {
										offset += 4;
										if (buffer[last] <= -65) {
											continue;
										}
									}
								}
							}
						}
						return -1;
					}
					offset = next;
				}
			}
			return 0;
		}
		// ORing the three values gives a negative result if any of them is negative. This catches
		// a negative offset, a negative end, or an end past the array in a single test.
		if ((offset | end | buffer.length - end) < 0) {
			throw new ArrayIndexOutOfBoundsException(String.format("Array length=%d, index=%d, limit=%d", Integer.valueOf(buffer.length), Integer.valueOf(offset), Integer.valueOf(end)));
		}
		long position = offset;
		long limit = end;
		if (state != 0) {
			if (position >= limit) {
				return state;
			}
			byte b = (byte) state;
			long next;
			if (b < -32) {
				if (b < -62) {
					return -1;
				}
				next = position + 1L;
				if (UnsafeBytes.getByte(buffer, position) > -65) {
					return -1;
				}
				position = next;
			} else if (b >= -16) {
				int second = (byte) ~(state >> 8);
				byte third;
				if (second == 0) {
					long afterSecond = position + 1L;
					second = UnsafeBytes.getByte(buffer, position);
					if (afterSecond >= limit) {
						return Utf8States.stateForTwoBytes(b, second);
					}
					position = afterSecond;
					third = 0;
				} else {
					third = (byte) (state >> 16);
				}
				if (third == 0) {
					long afterThird = position + 1L;
					third = UnsafeBytes.getByte(buffer, position);
					if (afterThird >= limit) {
						return Utf8States.stateForThreeBytes(b, second, third);
					}
					position = afterThird;
				}
				if (second > -65) {
					return -1;
				}
				second += 112;
				if (second + (b << 28) >> 30 != 0 || third > -65) {
					return -1;
				}
				next = position + 1L;
				if (UnsafeBytes.getByte(buffer, position) > -65) {
					return -1;
				}
				position = next;
			} else {
				byte second = (byte) ~(state >> 8);
				if (second == 0) {
					long afterSecond = position + 1L;
					second = UnsafeBytes.getByte(buffer, position);
					if (afterSecond >= limit) {
						return Utf8States.stateForTwoBytes(b, second);
					}
					position = afterSecond;
				}
				if (second > -65 || b == -32 && second < -96 || b == -19 && second >= -96) {
					return -1;
				}
				next = position + 1L;
				if (UnsafeBytes.getByte(buffer, position) > -65) {
					return -1;
				}
				position = next;
			}
		}
		int remaining = (int) (limit - position);
		int skipped;
		// Count the leading ASCII bytes, eight at a time once the position is aligned.
		if (remaining >= 16) {
			// Bytes are checked one at a time until the index reaches the next multiple of 8;
			// position 5 gives 3, and an already aligned position 8 still gives 8.
			int unaligned = 8 - ((int) position & 7);
			long cursor = position;
			skipped = 0;
			scan: while (true) {
				if (skipped >= unaligned) {
					while (true) {
						int nextSkipped = skipped + 8;
						if (nextSkipped > remaining) {
							break;
						}
						long address = UnsafeBytes.byteArrayBaseOffset + cursor;
						// The mask tests the high bit of all eight bytes at once. Any set bit
						// means a non-ASCII byte, and the single-byte loop below then finds it.
						if ((UnsafeBytes.memoryAccessor.getLong(buffer, address) & 0x8080808080808080L) != 0L) {
							break;
						}
						cursor += 8L;
						skipped = nextSkipped;
					}
					while (skipped < remaining) {
						long nextCursor = cursor + 1L;
						if (UnsafeBytes.getByte(buffer, cursor) < 0) {
							break scan;
						}
						skipped++;
						cursor = nextCursor;
					}
					skipped = remaining;
					break;
				}
				long nextCursor = cursor + 1L;
				if (UnsafeBytes.getByte(buffer, cursor) < 0) {
					break;
				}
				skipped++;
				cursor = nextCursor;
			}
		} else {
			skipped = 0;
		}
		int left = remaining - skipped;
		long cursor = position + skipped;
		while (true) {
			byte b = 0;
			// Moves past ASCII bytes. Once a lead byte is found, the cursor is already past it but
			// left still counts it, so rest below is the number of bytes after the lead.
			while (left > 0) {
				long nextCursor = cursor + 1L;
				b = UnsafeBytes.getByte(buffer, cursor);
				if (b < 0) {
					cursor = nextCursor;
					break;
				}
				left--;
				cursor = nextCursor;
			}
			if (left == 0) {
				return 0;
			}
			int rest = left - 1;
			if (b < -32) {
				if (rest == 0) {
					return b;
				}
				// left drops by the whole sequence length before the checks, and any failed check
				// falls through to -1.
				left -= 2;
				if (b >= -62) {
					long nextCursor = cursor + 1L;
					if (UnsafeBytes.getByte(buffer, cursor) <= -65) {
						cursor = nextCursor;
						continue;
					}
				}
			} else if (b < -16) {
				if (rest < 2) {
					// Input ends inside the sequence, so decodeTrailing packs the lead with the
					// zero or one byte that follows it.
					return decodeTrailing(buffer, b, cursor, rest);
				}
				left -= 3;
				long nextCursor = cursor + 1L;
				byte second = UnsafeBytes.getByte(buffer, cursor);
				if (second <= -65 && (b != -32 || second >= -96) && (b != -19 || second < -96)) {
					cursor += 2L;
					if (UnsafeBytes.getByte(buffer, nextCursor) <= -65) {
						continue;
					}
				}
			} else {
				if (rest < 3) {
					return decodeTrailing(buffer, b, cursor, rest);
				}
				left -= 4;
				long nextCursor = cursor + 1L;
				int second = UnsafeBytes.getByte(buffer, cursor);
				if (second <= -65) {
					second += 112;
					if (second + (b << 28) >> 30 == 0) {
						long third = 2L + cursor;
						if (UnsafeBytes.getByte(buffer, nextCursor) <= -65) {
							cursor += 3L;
							if (UnsafeBytes.getByte(buffer, third) <= -65) {
								continue;
							}
						}
					}
				}
			}
			return -1;
		}
	}
}
