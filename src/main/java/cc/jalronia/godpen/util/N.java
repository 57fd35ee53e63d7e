package cc.jalronia.godpen.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;
import java.util.UUID;

public class N {

	/**
	 * Lower-case digit table indexed by a nibble value 0..15, read only by encodeHex(byte[]).
	 */
	private final static char[] HEX_CHARS = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * 获取日期日志
	 * */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Entries are 36^2, 36^4 and 36^6, paired by index with overflowLength: a counter below 36^2
	 * fits in 2 base-36 digits, below 36^4 in 4, and so on. The array object is also the lock for
	 * soleCode's shared state.
	 */
	private static final long[] overflowValue = {1296L, 1679616L, 2176782336L};
	private static final int[] overflowLength = {2, 4, 6};
	/**
	 * Last millisecond seen by soleCode; soleIndex counts further calls within that same
	 * millisecond, and both are touched only inside synchronized(overflowValue).
	 */
	private static long oldSoleTime;
	private static int soleIndex;
	
	/* littleEndianNumberToByteArray */

	/**小端法转换*/
	public static byte[] littleEndianShort(short number) {
		// Lowest byte first; each cast keeps the low 8 bits of the shift, so 0x1234 gives {0x34,
		// 0x12}.
		return new byte[]{
			(byte)number,
			(byte)(number >> 8)};
	}
	
	/**小端法转换*/
	public static byte[] littleEndianInt(int number) {
		return new byte[]{
			(byte)number,
			(byte)(number >> 8),
			(byte)(number >> 16),
			(byte)(number >> 24)};
	}
	
	/**小端法转换*/
	public static byte[] littleEndianLong(long number) {
		return new byte[]{
			(byte)number,
			(byte)(number >> 8),
			(byte)(number >> 16),
			(byte)(number >> 24),
			(byte)(number >> 32),
			(byte)(number >> 40),
			(byte)(number >> 48),
			(byte)(number >> 56)};
	}
	
	/* littleEndianByteArrayToNumber */
	
	/**小端法转换*/
	public static short littleEndianShort(byte[] bytes) {
		// Masking with 0xff stops sign extension: byte 0x80 would otherwise widen to 0xFFFFFF80
		// and fill the upper bits. Only bytes 0 and 1 are read, so a shorter array throws
		// ArrayIndexOutOfBoundsException.
		return (short) ((0xff & bytes[0]) | ((0xff & bytes[1])<< 8));
	}
	
	/**小端法转换*/
	public static int littleEndianInt(byte[] bytes) {
		return (0xff & bytes[0]) |
		((0xff & bytes[1]) << 8) |
		((0xff & bytes[2]) << 16) |
		((0xff & bytes[3]) << 24);
	}
	
	/**小端法转换*/
	public static long littleEndianLong(byte[] bytes) {
		// The mask is the long 0xffL so shifts of 32..56 act on 64 bits; an int operand shifted by
		// 32 would not move at all, because Java masks int shift distances to 5 bits.
		return (0xffL & bytes[0]) |
		((0xffL & bytes[1]) << 8) |
		((0xffL & bytes[2]) << 16) |
		((0xffL & bytes[3]) << 24) |
		((0xffL & bytes[4]) << 32) |
		((0xffL & bytes[5]) << 40) |
		((0xffL & bytes[6]) << 48) |
		((0xffL & bytes[7]) << 56);
	}

	/**大端法转换*/
	public static byte[] bigEndianShort(short number) {
		// Highest byte first, the mirror of littleEndianShort: 0x1234 gives {0x12, 0x34}.
		return new byte[]{
			(byte)(number >> 8),
			(byte)number};
	}

	/**大端法转换*/
	public static byte[] bigEndianInt(int number) {
		return new byte[]{
			(byte)(number >> 24),
			(byte)(number >> 16),
			(byte)(number >> 8),
			(byte)(number)};
	}

	/**大端法转换*/
	public static byte[] bigEndianLong(long number) {
		return new byte[]{
			(byte)(number >> 56),
			(byte)(number >> 48),
			(byte)(number >> 40),
			(byte)(number >> 32),
			(byte)(number >> 24),
			(byte)(number >> 16),
			(byte)(number >> 8),
			(byte)(number)};
	}
	
	/**大端法转换*/
	public static short bigEndianShort(byte[] bytes) {
		// << binds tighter than |, so the high byte is shifted into place before the low byte is
		// OR-ed in.
		return (short) ((0xff & bytes[0]) << 8 | (0xff & bytes[1]));
	}
	
	/**大端法转换*/
	public static int bigEndianInt(byte[] bytes) {
		return  ((0xff & bytes[0]) << 24)  |
		((0xff & bytes[1]) << 16)  |
		((0xff & bytes[2]) << 8) |
		(0xff & bytes[3]);
	}
	
	/**大端法转换*/
	public static long bigEndianLong(byte[] bytes) {
		return  ((0xffL & bytes[0]) << 56) |
		((0xffL & bytes[1]) << 48) |
		((0xffL & bytes[2]) << 40) |
		((0xffL & bytes[3]) << 32) |
		((0xffL & bytes[4]) << 24) |
		((0xffL & bytes[5]) << 16) |
		((0xffL & bytes[6]) << 8)  |
		(0xffL & bytes[7]);
	}
	
	/**如果a不为空，则使用a，否则使用b*/
	public static <T> T notNull(T a, T b) {
		// Returns a whenever it is non-null, even if b is null.
		return a == null ? b : a;
	}
	
	/**如果a不为空，则使用a，否则使用b，否则c*/
	public static <T> T notNull(T a, T b, T c) {
		// First non-null of a, b, c; c is returned, possibly null, only when both a and b are
		// null.
		return a == null && b == null ? c : a == null ? b : a;
	}

	/**求a,b的最小公倍数*/
	public static int lcm(int a, int b) {
		// The product a*b is formed before dividing, so it must fit in an int, and a and b must
		// not both be zero. Example: lcm(4,6) = 24 / 2 = 12.
		return a * b / gcd(a, b);
	}
	
	/**求a,b的最大公约数*/
	public static int gcd(int a, int b) {
		// Euclid's recursion: gcd(12,18) -> gcd(18,12) -> gcd(12,6) -> gcd(6,0) = 6. Because %
		// keeps the dividend's sign, negative inputs can give a negative result, e.g. gcd(4,-6) =
		// -2.
		return b == 0 ? a : gcd(b, a % b);
	}
	
	/**md5加密*/
	public static String md5(String string) {
		if (string == null) {
			return null;
		} else {
			// UTF-8 is fixed so a string hashes the same whatever the platform's default charset
			// is.
			return md5(string.getBytes(StandardCharsets.UTF_8));
		}
	}
	
	/**md5加密*/
	public static String md5(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("md5");
			// An MD5 digest is 16 bytes, which is exactly what encodeHex(byte[]) expects in order
			// to fill its 32 characters.
			return new String(encodeHex(md5.digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	/**生成16转字符，用于md5加密中*/
	public static char[] encodeHex(byte[] bytes) {
		// The output length is fixed at 32, so the input must hold at least 16 bytes; bytes past
		// the 16th are not read.
		char[] chars = new char[32];
		for (int i = 0; i < chars.length; i += 2) {
			byte b = bytes[i / 2];
			// >>> first widens the byte to an int with sign extension, so the & 0xf is what
			// isolates the high nibble: 0xAB -> 0xFFFFFFAB >>> 4 -> ...FA, & 0xf = 10 -> 'a'.
			chars[i] = HEX_CHARS[(b >>> 0x4) & 0xf];
			chars[i + 1] = HEX_CHARS[b & 0xf];
		}
		return chars;
	}
	
	/**生成16转字符*/
	public static char[] encodeHex(byte n) {
		// >> binds tighter than &, so b is the high nibble. Each nibble maps by arithmetic instead
		// of the table: 11 -> ('a' - 10) + 11 = 'b', so 0x3B gives "3b".
		byte b = (byte) (n >> 4 & 0xf);
		n &= 0xf;
		return new char[]{
			(char)((b < 10 ? '0' : ('a' - 10)) + b),
			(char)((n < 10 ? '0' : ('a' - 10)) + n)};
	}

	public static byte decodeHex(char c) {
		// Accepts 0-9, a-f and A-F: 'F' -> 'F' - ('A' - 10) = 15, '7' -> 7.
		return (byte) (c - (c >= 'a' ? ('a' - 10) : c >= 'A' ? 'A' - 10 : '0'));
	}
	
	/**字符unicode*/
	public static String unicode(int c) {
		// Keeps the low 16 bits and left-pads to four lower-case hex digits: 'A' (0x41) -> "0041".
		return before(Integer.toHexString(c & 0xffff), 4, '0');
	}
	
	/**字符转码*/
	public static void encodeUnicode(StringBuilder stringBuilder, String string, CharacterTranslate translate) {
		for (char c : string.toCharArray()) {
			// ASCII characters pass through unchanged unless the translate callback returns a
			// replacement; a null callback or a null result keeps the character as is.
			if (c < 128) {
				String character = translate == null ? null : translate.translate(c);
				if (character == null) {
					stringBuilder.append(c);
				} else {
					stringBuilder.append(character);
				}
			} else {
				stringBuilder.append("\\u").append(encodeHex((byte)(c >> 8))).append(encodeHex((byte)c));
			}
		}
	}
	
	/**字符转码*/
	public static String encodeUnicode(String string, CharacterTranslate translate) {
		StringBuilder stringBuilder = new StringBuilder();
		encodeUnicode(stringBuilder, string, translate);
		return stringBuilder.toString();
	}
	
	/**字符反转码*/
	public static void decodeUnicode(StringBuilder stringBuilder, String string) {
		// (char) -1 is U+FFFF, so the scan runs to the end of the string unless that character
		// appears unescaped.
		parseEscape(stringBuilder, string.toCharArray(), 0, (char) -1);
	}
	
	/**字符反转码*/
	public static String decodeUnicode(String string) {
		StringBuilder stringBuilder = new StringBuilder();
		decodeUnicode(stringBuilder, string);
		return stringBuilder.toString();
	}
	
	/**字符串条义转换*/
	public static int parseEscape(StringBuilder string, char[] chars, int index, char end) {
	
		int unicodeIndex = 0;
		int unicodeNumber = 0;
		boolean isTranslate = false;
		
		while (index < chars.length) {
			char c = chars[index++];
			if (unicodeIndex > 0) {
				unicodeNumber <<= 4;
				unicodeNumber |= c - (c >= 'a' ? ('a' - 10) : c >= 'A' ? 'A' - 10 : '0');
				
				// After the fourth digit the char is emitted and the accumulator cleared for the
				// next escape.
				if (--unicodeIndex == 0) {
					string.append((char)unicodeNumber);
					unicodeNumber = 0;
				}
				continue;
			}
			
			if (isTranslate) {
				if (c == 'u') {
					unicodeIndex = 4;
				} else {
					// Single-letter escapes map through parseEscape(char); others, such as \" or
					// \\, yield the character itself.
					string.append(parseEscape(c));
				}
				isTranslate = false;
				continue;
			}
			
			// The backslash is tested before end, so an escaped end char is kept as text and does
			// not stop the scan.
			if (c == '\\') {
				isTranslate = true;
				continue;
			}
			
			if (c == end) {
				break;
			}
			
			string.append(c);
		}
		// For "ab\"c" with end '"', a and b are appended, the quote is read at index 2 and the
		// loop breaks, so 3 is returned and the caller can resume at 'c'.
		return index;
	}
	
	/**加上转意符号*/
	public static String escape(char c) {
		// Inverse of parseEscape(char) for the listed controls, plus both quote kinds and
		// backslash; NUL becomes the two characters \0.
		switch (c) {
		case 0: return "\\0";
		case '\b': return "\\b";
		case '\t': return "\\t";
		case '\n': return "\\n";
		case '\f': return "\\f";
		case '\r': return "\\r";
		case '\\': return "\\\\";
		case '\"': return "\\\"";
		case '\'': return "\\'";
		default: return String.valueOf(c);
		}
	}
	
	public static char parseEscape(char c) {
		switch (c) {
		// '0' decodes to NUL. Every unlisted character, including quotes and backslash, returns
		// itself, which undoes the matching cases in escape.
		case '0': return 0;
		case 'b': return '\b';
		case 't': return '\t';
		case 'n': return '\n';
		case 'f': return '\f';
		case 'r': return '\r';
		default: return c;
		}
	}

	/**
	 * 随机码
	 * */
	public static String uuid() {
		// 32 lower-case hex characters from a random UUID with its dashes removed.
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	/**
	 * base64加密
	 * */
	public static String encodeBase64(byte[] bytes) {
		try {
			// Any failure, including null input, returns an empty string rather than throwing.
			return new String(Base64.getEncoder().encode(bytes));
		} catch(Exception e) {
			return "";
		}
	}
	
	/**
	 * base64解密
	 * */
	public static byte[] decodeBase64(String code) {
		try {
			// Invalid Base64 or null input returns null instead of throwing.
			return Base64.getDecoder().decode(code);
		} catch(Exception e) {
			return null;
		}
	}
	
	public static String decodeBase64(String s, String coding) {
		try {
			// coding names the charset; a bad charset name and bad Base64 both return "".
			return new String(Base64.getDecoder().decode(s), coding);
		} catch(Exception e) {
			return "";
		}
	}
	
	/**转为链表类型*/
	public static <E> LinkedList<E> toLinkedList(E[] array) {
		// The fixed-size Arrays.asList view is copied into a new LinkedList, so the result can
		// grow and is independent of the array.
		return new LinkedList<E>(Arrays.asList(array));
	}

	/**设置剪切板*/
	public synchronized static void setClipboard(String string) {
		// The method is synchronized on N.class; the image overload is not.
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transferable = new StringSelection(string);
		// A null owner means no callback is made when another program replaces the contents.
		clip.setContents(transferable, null);
	}
	
	/**设置剪切板*/
	public static void setClipboard(BufferedImage image) {
		// Wrapping in ClipboardImage means the image is offered only as imageFlavor.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ClipboardImage(image), null);
	}

	public static ClipboardContent getClipboard() {
		ClipboardContent clipboardContent = new ClipboardContent();
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Any failure here, such as no clipboard in a headless environment or empty contents,
			// lands in the catch and is printed.
			Transferable transferable = clipboard.getContents(null);

			// Text is checked first, so when both flavors are offered only the text is read.
			if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				clipboardContent.content = transferable.getTransferData(DataFlavor.stringFlavor);
				clipboardContent.type = ClipboardContentType.TEXT; 
			} else if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
				clipboardContent.content = transferable.getTransferData(DataFlavor.imageFlavor);
				clipboardContent.type = ClipboardContentType.IMAGE; 
			}
		} catch (Exception e) {
			// When reading fails or neither flavor is offered, the returned holder keeps null
			// content and type, so isNull() reports true.
			e.printStackTrace();
		}
		return clipboardContent;
	}
	
	/**根据数组，生成列表对象*/
	public static ArrayList<Byte> asList(byte[] array) {
		// Every asList overload has the same shape: a null array throws NullPointerException, and
		// each element is boxed into an ArrayList presized to the array's length.
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Byte> list = new ArrayList<Byte>(array.length);
		for (byte i : array) {
			list.add(i);
		}
		return list;
	}
	
	/**根据数组，生成列表对象*/
	public static ArrayList<Boolean> asList(boolean[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Boolean> list = new ArrayList<Boolean>(array.length);
		for (boolean i : array) {
			list.add(i);
		}
		return list;
	}
	
	/**根据数组，生成列表对象*/
	public static ArrayList<Character> asList(char[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Character> list = new ArrayList<Character>(array.length);
		for (char i : array) {
			list.add(i);
		}
		return list;
	}

	/**根据数组，生成列表对象*/
	public static ArrayList<Short> asList(short[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Short> list = new ArrayList<Short>(array.length);
		for (short i : array) {
			list.add(i);
		}
		return list;
	}
	
	/**根据数组，生成列表对象*/
	public static ArrayList<Integer> asList(int[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Integer> list = new ArrayList<Integer>(array.length);
		for (int i : array) {
			list.add(i);
		}
		return list;
	}
	
	/**根据数组，生成列表对象*/
	public static ArrayList<Long> asList(long[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Long> list = new ArrayList<Long>(array.length);
		for (long i : array) {
			list.add(i);
		}
		return list;
	}
	
	/**根据数组，生成列表对象*/
	public static ArrayList<Float> asList(float[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Float> list = new ArrayList<Float>(array.length);
		for (float i : array) {
			list.add(i);
		}
		return list;
	}
	
	/**根据数组，生成列表对象*/
	public static ArrayList<Double> asList(double[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		ArrayList<Double> list = new ArrayList<Double>(array.length);
		for (double i : array) {
			list.add(i);
		}
		return list;
	}
	
	/**数组反转*/
	public static void reverse(boolean[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		
		// Length 0 or 1 needs no swaps.
		if (array.length <= 1) {
			return;
		}
		
		int len = array.length - 1;
		
		// Swaps i with len - i from the middle down to 0. For length 5, i runs 1, 0 and swaps
		// (1,3) then (0,4), leaving the middle element in place.
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			boolean num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**数组反转*/
	public static void reverse(byte[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		
		if (array.length <= 1) {
			return;
		}
		
		int len = array.length - 1;
		
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			byte num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**数组反转*/
	public static void reverse(char[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		
		if (array.length <= 1) {
			return;
		}
		
		int len = array.length - 1;
		
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			char num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**数组反转*/
	public static void reverse(short[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		
		if (array.length <= 1) {
			return;
		}
		
		int len = array.length - 1;
		
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			short num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**数组反转*/
	public static void reverse(int[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		
		if (array.length <= 1) {
			return;
		}
		
		int len = array.length - 1;
		
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			int num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**数组反转*/
	public static void reverse(long[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		
		if (array.length <= 1) {
			return;
		}
		
		int len = array.length - 1;
		
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			long num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**数组反转*/
	public static void reverse(float[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		if (array.length <= 1) {
			return;
		}
		int len = array.length - 1;
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			float num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**数组反转*/
	public static void reverse(double[] array) {
		if (array == null) {
			throw new NullPointerException("数组不能为空");
		}
		 
		if (array.length <= 1) {
			return;
		}
		
		int len = array.length - 1;
		
		for (int i = (array.length >> 1) - 1; i >= 0; --i) {
			double num = array[i];
			array[i] = array[len - i];
			array[len - i] = num;
		}
	}
	
	/**字符串分割成列表*/
	public static String[] split(String string, char interval) {
		return split(string, String.valueOf(interval));
	}

	/**字符串分割成列表*/
	public static String[] split(String string, String interval) {
		if (string == null) {
			throw new NullPointerException("字符串不能为空");
		}
		
		if (interval == null) {
			throw new NullPointerException("分割字符串不能为空");
		}
		
		LinkedList<String> list = new LinkedList<String>();
		int before = 0;
		
		// Each found separator emits the text since the previous cut: "a,,b" with "," gives "a"
		// and "", and the tail adds "b". With an empty separator, Math.max makes the scan advance
		// one char per step.
		for (int index = 0; index < string.length(); ) {
			index = string.indexOf(interval, index);
			if (index == -1) {
				break;
			}
			list.add(string.substring(before, index));
			index += Math.max(1, interval.length());
			before = index;
		}
		
		// The tail is added only when non-empty, so "a," gives ["a"] while ",a" gives ["", "a"].
		if (before < string.length()) {
			list.add(string.substring(before));
		}
		
		return list.toArray(new String[0]);
	}
	
	/**数组连接成字符串*/
	public static String join(String[] array, char interval) {
		return join(Arrays.asList(array), String.valueOf(interval));
	}

	/**数组连接成字符串*/
	public static String join(String[] array, String interval) {
		return join(Arrays.asList(array), interval);
	}
	
	/**数组连接成字符串*/
	public static String join(Collection<? extends String> collection, char interval) {
		return join(collection, String.valueOf(interval));
	}

	/**数组连接成字符串*/
	public static String join(Collection<? extends String> collection, String interval) {
		if (collection == null) {
			throw new NullPointerException("数组不能为空");
		}
		StringBuilder string = new StringBuilder();
		for (String s : collection) {
			// The separator goes in only once the builder holds text, so join(["", "a"], ",")
			// gives "a". A null separator joins with nothing between items, and null elements
			// appear as "null".
			if (string.length() > 0 && interval != null) {
				string.append(interval);
			}
			string.append(s);
		}
		return string.toString();
	}

	/**获得日期，格式：yyyy-MM-dd HH:mm:ss*/
	public static String getDate() {
		// SimpleDateFormat keeps mutable state while formatting, so the shared instance is used
		// only under its own lock.
		synchronized (dateFormat) {
			return dateFormat.format(new Date());
		}
	}
	
	/**按指定格式获取当前日期*/
	public static String getDate(String format) {
		return getDate(new Date(), format);
	}

	/**获取日期*/
	public static String getDate(Date date, String format) {
		// A fresh formatter per call needs no lock; an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**字符串转时间*/
	public static Date getDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// A ParseException is printed and null is returned.
			return sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**四舍五入取整*/
	public static int toInt(float number) {
		// Adds half away from zero, then truncates toward zero: 2.5 -> 3, -2.5 -> -3, -2.4 -> -2.
		return (int) (number + (number < 0 ? -0.5F : 0.5F));
	}
	
	/**四舍五入取整*/
	public static int toInt(double number) {
		return (int) (number + (number < 0 ? -0.5 : 0.5));
	}
	
	/**四舍五入取整*/
	public static long toLong(float number) {
		return (long) (number + (number < 0 ? -0.5F : 0.5F));
	}
	
	/**四舍五入取整*/
	public static long toLong(double number) {
		return (long) (number + (number < 0 ? -0.5 : 0.5));
	}
	
	/**字符串转整数*/
	public static int toInt(String s) {
		return toInt(s, 0);
	}
	
	/**字符串转整数*/
	public static int toInt(String s, int defaultNumber) {
		// The long is narrowed by a cast, so values outside int range keep only their low 32 bits.
		return (int) toLong(s, defaultNumber);
	}
	
	/**字符串转整数*/
	public static Integer toIntObject(String s, Integer defaultNumber) {
		// A null from the long parser means no digits were found, so the caller's default is
		// returned, which may itself be null.
		Long value = toLongObject(s, null);
		if (value == null) {
			return defaultNumber;
		}
		return value.intValue();
	}
	
	/**字符串转长整数*/
	public static long toLong(String s) {
		return toLong(s, 0L);
	}
	
	/**字符串转长整数*/
	public static long toLong(String s, long defaultNumber) {
		return toLongObject(s, defaultNumber);
	}
	
	/**取字符串中第一段连续数字，紧贴其前的'-'视为负号*/
	public static Long toLongObject(String s, Long defaultNumber) {
		if (s == null) {
			return defaultNumber;
		}
		// Takes the first run of digits anywhere in the string: "abc-12x34" -> -12, "v1.5" -> 1.
		// Digits past the long range wrap around.
		s = s.trim();
		long num = 0;
		boolean isNum = false;
		boolean isMinus = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				if (!isNum) {
					// The sign is decided once, at the first digit, and only from the char
					// directly before it, so "- 3" parses as 3.
					isMinus = i > 0 && s.charAt(i - 1) == '-';
				}
				num = num * 10 + (c - '0');
				isNum = true;
			} else if (isNum) {
				break;
			}
		}
		if (isNum) {
			return isMinus ? -num : num;
		}
		return defaultNumber;
	}
	
	/**字符串转浮点数*/
	public static float toFloat(String s) {
		return toFloat(s, 0);
	}
	
	/**字符串转浮点数*/
	public static float toFloat(String s, float defaultNumber) {
		if (s == null) {
			return defaultNumber;
		}
		try {
			// Float.parseFloat skips surrounding whitespace and takes forms like "1e3" or "NaN";
			// unlike the integer parser it pulls no digits out of other text.
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return defaultNumber;
		}
	}
	
	/**字符串转双精度浮点数*/
	public static double toDouble(String s) {
		return toDouble(s, 0);
	}
	
	/**字符串转双精度浮点数*/
	public static double toDouble(String s, double defaultNumber) {
		return toDoubleObject(s, defaultNumber);
	}
	
	/**去掉首尾非数字字符后转双精度浮点数*/
	public static Double toDoubleObject(String s, Double defaultNumber) {
		if (s == null) {
			return defaultNumber;
		}
		int before = 0;
		int after = s.length() - 1;
		// Strips leading characters other than digits, '.', '-' or '+', and trailing ones other
		// than digits or '.': "USD -12.50 total" becomes "-12.50". before < after always leaves at
		// least one char, so "abc" shrinks to "c" and then falls to the default.
		while (before < after && (s.charAt(before) < '0' || s.charAt(before) > '9') && s.charAt(before) != '.'
				&& s.charAt(before) != '-' && s.charAt(before) != '+') {
			before++;
		}
		while (after > before && (s.charAt(after) < '0' || s.charAt(after) > '9') && s.charAt(after) != '.') {
			after--;
		}
		if (before != 0 || after != s.length() - 1) {
			s = s.substring(before, after + 1);
		}
		// An empty input reaches here unchanged and returns the default.
		if (s.length() == 0) {
			return defaultNumber;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return defaultNumber;
		}
	}
	
	/**计算保存的数量*/
	public static int occupied(double number) {
		// For non-negative input this is the ceiling: 2.1 -> 3, 2.0 -> 2. For -2.5, the cast gives
		// -2 and the result is -1.
		int n = (int)number;
		if (n == number) {
			return n;
		}
		return n + 1;
	}
	
	public static String before(String text, int len, char c) {
		// len becomes the number of pad chars needed; text already that long or longer is returned
		// unchanged, never cut.
		len -= text.length();
		if (len <= 0) {
			return text;
		}
		
		StringBuilder string = new StringBuilder();
		pow(String.valueOf(c), len, string);
		string.append(text);
		return string.toString();
	}
	
	public static String before(int number, int len) {
		// Zero-pads: before(7, 3) gives "007".
		return before(String.valueOf(number), len, '0');
	}
	
	public static String toFixed(double number, int len) {
		// The sign is removed first so truncation and digit extraction work on a magnitude; it is
		// added back at the end.
		boolean isMinus = number < 0;
		if (isMinus) {
			number = -number;
		}
		StringBuilder string = new StringBuilder();
		long longValue = (long) number;
		
		string.append(longValue);
		
		number -= longValue;
		
		boolean dot = false;
		
		// Digits are truncated, not rounded, and stop early once the remainder is zero:
		// toFixed(2.5, 2) gives "2.5", toFixed(1.239, 2) gives "1.23". With len 0 only the integer
		// part is printed.
		while (number != 0 && --len >= 0) {
			if (!dot) {
				string.append('.');
				dot = true;
			}
			
			number *= 10;
			longValue = (long) number;
			
			string.append(longValue % 10);
			number -= longValue;
		}
		
		// A small negative such as -0.004 with len 2 gives "-0.00", because the sign was recorded
		// before truncation.
		if (isMinus) {
			string.insert(0, '-');
		}
		
		return string.toString();
	}

	/**double转化为二进制表示*/
	public static String toBinaryString(double number) {
		StringBuilder string = new StringBuilder();
		long longValue = (long) number;
		
		// The integer part goes through toBinaryString(long), so a non-zero part is padded to 64
		// digits while 0 stays "0".
		string.append(toBinaryString(longValue));
		number -= longValue;
		
		boolean dot = false;
		int count = 0;
		
		// Each doubling moves one fraction bit into the integer part. The loop ends because a
		// double's fraction has finitely many bits: 0.5 yields one '1'.
		while (number != 0) {
			if (!dot) {
				string.append('.');
				dot = true;
			}
			
			number *= 2;
			longValue = (long) number;
			
			string.append(longValue % 2);
			number -= longValue;
			
			count++;
		}
		
		// The fraction is then zero-filled to exactly 64 digits, so 0.5 becomes "0.1" followed by
		// 63 zeros.
		if (dot && count != 64) {
			pow("0", 64 - count, string);
		}
		
		return string.toString();
	}
	
	/**求二进制有效位数，负数取其绝对值*/
	public static int binaryLength(long number) {
		// Counts the bits of the magnitude: 5 -> 3, -8 -> 4, 0 -> 0.
		if (number == 0) {
			return 0;
		}
		
		int count;
		
		if (number < 0) {
			// ~n + 1 is two's complement negation. Long.MIN_VALUE stays negative after it, no
			// branch or loop step runs, and 0 is returned.
			number = ~number + 1;
		}
		
		// Coarse jumps of 48, 32 or 16 bits leave at most 16 one-bit steps: 0x12345 takes count 16
		// and becomes 1, and one more step gives 17.
		if (number >= 0x1000000000000L) {
			count = 48;
			number >>= 48;
		} else if (number >= 0x100000000L) {
			count = 32;
			number >>= 32;
		} else if (number >= 0x10000L) {
			count = 16;
			number >>= 16;
		} else {
			count = 0;
		}
		
		while (number > 0) {
			number >>= 1;
			count++;
		}
		
		return count;
	}
	
	public static String toBinaryString(int number) {
		// Widening to long keeps the sign, so a negative int comes out as 32 two's complement
		// digits.
		return toBinaryString(number, 32);
	}
	
	/**long转化为二进制表示，负号长度默认最大*/
	public static String toBinaryString(long number) {
		return toBinaryString(number, 64);
	}
	
	/**long转化为二进制表示，负号固定长度*/
	public static String toBinaryString(long number, int len) {
		// Zero returns "0" without padding, unlike positive values.
		if (number == 0) {
			return String.valueOf(0);
		}
		
		if (number < 0) {
			// Negative values are passed as ~number, which is non-negative, and their bits are
			// flipped back while printing. -6 with len 8 gives ~(-6) = 5 = 101, flipped to 010,
			// plus five leading ones: "11111010".
			return minusToBinaryString(~number, len);
		} else {
			return positiveToBinaryString(number, len);
		}
	}
	
	private static String minusToBinaryString(long number, int len) {
		StringBuilder string = new StringBuilder();
		while (number > 0 && len > 0) {
			// Bits are inserted lowest first at the front and inverted; len caps the output, so
			// higher bits beyond len are dropped.
			string.insert(0, number % 2 == 1 ? 0 : 1);
			number >>= 1;
			len--;
		}
		if (len > 0) {
			// Remaining positions are sign bits, filled with '1' at the front.
			pow("1", len, string, 0);
		}
		return string.toString();
	}
	
	public static String positiveToBinaryString(long number, int len) {
		StringBuilder string = new StringBuilder();
		// len is not a cap here: a longer value keeps all its bits, because pow returns "" for a
		// non-positive count. positiveToBinaryString(5, 4) gives "0101".
		while (number > 0) {
			string.insert(0, number % 2);
			number >>= 1;
		}
		return pow("0", len - string.length()) + string;
	}
	
	/**sigma{X[i] * pow(2, i)}*/
	public static int pow(int a, int b) {
		// Negative exponents count as 0 and give 1. Square-and-multiply for 3^5: b=5 sets ans 3
		// and a 9, b=2 sets a 81, b=1 sets ans 243. Results that exceed the type wrap silently.
		b = Math.max(0, b);
		int ans = 1;
		for (; b > 0; b >>= 1) {
			if (b % 2 == 1) {
				ans *= a;
			}
			a *= a;
		}
		return ans;
	}
	
	/**sigma{X[i] * pow(2, i)}*/
	public static long pow(long a, int b) {
		b = Math.max(0, b);
		long ans = 1;
		for (; b > 0; b >>= 1) {
			if (b % 2 == 1) {
				ans *= a;
			}
			a *= a;
		}
		return ans;
	}
	
	/**sigma{X[i] * pow(2, i)}*/
	public static double pow(double a, int b) {
		b = Math.max(0, b);
		double ans = 1;
		for (; b > 0; b >>= 1) {
			if (b % 2 == 1) {
				ans *= a;
			}
			a *= a;
		}
		return ans;
	}
	
	/**pow方法*/
	public static String pow(String a, int b) {
		if (a == null) {
			return null;
		}
		// The null check comes first, so a null a returns null; otherwise a count of zero or less
		// returns "" even when a is empty.
		if (b <= 0) {
			return "";
		}
		if (a.length() == 0) {
			return a;
		}
		StringBuilder now = new StringBuilder(a);
		StringBuilder ans = new StringBuilder();
		// The string repeats by doubling: for b=5 (binary 101), ans gets "a", now grows to "aaaa",
		// then ans gets "aaaa" too, giving "aaaaa".
		for (; b > 0; b >>= 1) {
			if (b % 2 == 1) {
				ans.append(now);
			}
			now.append(now);
		}
		return ans.toString();
	}
	
	/**pow方法*/
	public static void pow(String a, int b, StringBuilder string) {
		if (a == null) {
			return;
		}
		if (a.length() == 0) {
			return;
		}
		// Appends to the caller's builder instead of returning; a null or empty a, or a count of
		// zero or less, appends nothing.
		b = Math.max(0, b);
		if (b == 0) {
			return;
		}
		
		StringBuilder now = new StringBuilder(a);
		
		for (; b > 0; b >>= 1) {
			if (b % 2 == 1) {
				string.append(now);
			}
			now.append(now);
		}
	}
	
	/**pow方法*/
	public static void pow(String a, int b, StringBuilder string, int offset) {
		if (a == null) {
			return;
		}
		if (a.length() == 0) {
			return;
		}
		b = Math.max(0, b);
		if (b == 0) {
			return;
		}
		
		StringBuilder now = new StringBuilder(a);
		
		for (; b > 0; b >>= 1) {
			if (b % 2 == 1) {
				// Every chunk goes in at the same offset, so later chunks land before earlier
				// ones. The order is irrelevant because each chunk is a repetition of a.
				string.insert(offset, now);
			}
			now.append(now);
		}
	}
	
	/**生成唯一编码*/
	public static String soleCode() {
		long time;
		int index;
		// The lock makes each call in the same millisecond take a distinct index.
		synchronized (overflowValue) {
			time = System.currentTimeMillis();
			if (time != oldSoleTime) {
				oldSoleTime = time;
				soleIndex = 0;
				index = 0;
			} else {
				index = ++soleIndex;
			}
		}
		// The code is the time in base 36 plus a suffix. The first call in a millisecond adds
		// "00".
		String code = parse36(time);
		if (index == 0){
			return code + "00";
		}
		int i = 0;
		// Picks the first bucket whose bound exceeds index. For example, index 5 gives "05" and
		// index 1300 needs four digits. Past the second bucket, i stays at the last one.
		while (i < overflowValue.length - 1) {
			if (overflowValue[i] > index) {
				break;
			}
			++i;
		}
		// The modulo changes index only in the last bucket, where it wraps at 36^6.
		return code + before(parse36(index % overflowValue[i]), overflowLength[i], '0');
	}
	
	public static String parse26(long num) {
		StringBuilder string = new StringBuilder();
		// Uses the letters A..Z as digits, most significant first: 27 = 1*26 + 1 gives "BB". Zero
		// or negative gives "".
		while (num > 0) {
			int now = (int)(num % 26);
			string.insert(0, (char)('A' + now));
			num /= 26;
		}
		return string.toString();
	}
	
	public static String parse36(long num) {
		StringBuilder string = new StringBuilder();
		while (num > 0) {
			int now = (int)(num % 36);
			// Uses 0-9 then upper-case A-Z: 35 -> "Z", 36 -> "10". Zero or negative gives "".
			string.insert(0, (char)(now < 10 ? '0' + now : 'A' + (now - 10)));
			num /= 36;
		}
		return string.toString();
	}
	
	public static int random(int max){
		// A negative max throws IllegalAccessError, an Error rather than an exception. The result
		// lies in [0, max), and max 0 always gives 0.
		if (max < 0) {
			throw new IllegalAccessError();
		}
		
		return (int) (Math.random() * max);
	}
	
	public static double random(){
		return Math.random();
	}
	
	public static boolean randomBoolean() {
		return random() >= 0.5;
	}
	
	public static String randomCode(int length) {
		StringBuilder stringBuilder = new StringBuilder();
		while (--length >= 0) {
			// Each character is a lower-case letter a..z from Math.random.
			stringBuilder.append((char)('a' + random(26)));
		}
		return stringBuilder.toString();
	}
	
	public static String randomCode(Random random, int length) {
		StringBuilder stringBuilder = new StringBuilder();
		while (--length >= 0) {
			// Using the caller's Random lets a seeded generator reproduce the same code.
			stringBuilder.append((char)('a' + random.nextInt(26)));
		}
		return stringBuilder.toString();
	}

	public static boolean isNumber(String s) {
		if (s == null) {
			return false;
		}
		
		for (int i = 0; i < s.length(); i++) {
			// Only ASCII digits pass; signs and dots fail, and an empty string returns true
			// because nothing is rejected.
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		
		return true;
	}
	
	public static String size(double length) {
		return size(length, 2);
	}
	
	public static String size(double size, int fixed) {
		// Zero short-circuits to "0B".
		if (size == 0) {
			return "0B";
		}
		
		byte count = 0;
		
		// Divides by 1024 while the magnitude is at least 1024, and count picks the unit: 1536 ->
		// 1.5 -> "1.5KB", 1048576 -> "1MB". Negative sizes keep their sign through toFixed.
		while (size >= 1024 || size <= -1024) {
			size /= 1024;
			count++;
		}
		
		StringBuilder string = new StringBuilder(toFixed(size, fixed));
		
		// Units stop at EB; a larger count appends no unit.
		switch(count) {
		case 0:
			string.append("B");
			break;
		case 1:
			string.append("KB");
			break;
		case 2:
			string.append("MB");
			break;
		case 3:
			string.append("GB");
			break;
		case 4:
			string.append("TB");
			break;
		case 5:
			string.append("PB");
			break;
		case 6:
			string.append("EB");
			break;
		}
		
		return string.toString();
	}
	
	/**
	 * Callback for encodeUnicode on ASCII chars; returning null keeps the char unchanged.
	 */
	public interface CharacterTranslate {
		String translate(char c);
	}
	
	public enum ClipboardContentType {
		TEXT, IMAGE
	}
	
	/**
	 * Result of getClipboard: content holds a String when type is TEXT and a BufferedImage when
	 * type is IMAGE.
	 */
	public static class ClipboardContent {
		
		public Object content;
		public ClipboardContentType type;
		
		public String getText() {
			// The typed getters return null when the type does not match, instead of failing on
			// the cast.
			if (type != ClipboardContentType.TEXT) {
				return null;
			}
			return (String) content;
		}
		
		public BufferedImage getImage() {
			if (type != ClipboardContentType.IMAGE) {
				return null;
			}
			return (BufferedImage) content;
		}
		
		public boolean isNull() {
			return content == null;
		}
		
		@Override
		public String toString() {
			// String.valueOf gives "null" when nothing was read.
			return String.valueOf(content);
		}
		
	}
	
	/**
	 * Clipboard wrapper that offers its image only under imageFlavor; setClipboard(BufferedImage)
	 * uses it.
	 */
	private record ClipboardImage(BufferedImage image) implements Transferable {

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{DataFlavor.imageFlavor};
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			// Any other flavor throws UnsupportedFlavorException, which keeps to the Transferable
			// contract.
			if (!DataFlavor.imageFlavor.equals(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return image;
		}

	}

}
