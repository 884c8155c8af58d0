/*
 * Builds request strings for mobile login and registration. Chosen fields are encrypted with a
 * Base64 public key and Base64-encoded, plain fields are URL-encoded by getURLEncoded, and the
 * parts are joined with strings from StringDecryptor. A signature from Md5Hasher.getMD5, taken
 * over the joined text plus a further decrypted suffix, is appended at the end. The builder
 * methods differ only in which parts they join and in what order.
 */
package com.dornebex.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.dornebex.stringfrog.StringDecryptor;

public class RequestSigner {

	/**
	 * Resolved once at class load; both encrypt overloads build their KeyFactory from it.
	 */
	public final static String keyAlgorithm = StringDecryptor
			.decrypt(new byte[]{}, new byte[]{});
	
	/**
	 * 公钥加密 [公钥为String]
	 * 
	 * @param publicKey Base64编码的公钥
	 * @param srcData 待加密数据
	 * @return Base64编码的密文
	 */
	public static String encryptByPublicKey(String publicKey, String srcData) throws Exception {
		// The key must be a Base64, X.509-encoded public key. A malformed key throws from decode
		// or generatePublic, and the exception goes to the caller.
		byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
		byte[] plainTextData = srcData.getBytes();
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		int inputLen = plainTextData.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段加密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encrypts the input in chunks of at most 117 bytes, one doFinal per chunk, and appends
		// the outputs in order. For example, 250 bytes become chunks of 117, 117 and 16 bytes.
		// Empty input skips the loop and returns an empty string.
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > 117) {
				cache = cipher.doFinal(plainTextData, offSet, 117);
			} else {
				cache = cipher.doFinal(plainTextData, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * 117;
		}
		byte[] encryptedData = out.toByteArray();
		// 加密内容使用base64进行编码后转化成字符串
		out.close();
		// NO_WRAP keeps the Base64 text on a single line, so it can be placed in a request string.
		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}

	/**
	 * 公钥加密
	 * 
	 * @param srcData 待加密数据
	 * @param publicKey Base64编码的公钥
	 * @return Base64编码的密文
	 */
	public static String encryptByPublicKey(byte[] srcData, String publicKey) throws Exception {
		// Does the same as the other overload, but the data comes first and the key second, and
		// the bytes are encrypted exactly as given.
		byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		int inputLen = srcData.length;
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段加密
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > 117) {
				cache = cipher.doFinal(srcData, offSet, 117);
			} else {
				cache = cipher.doFinal(srcData, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * 117;
		}
		byte[] encryptedData = out.toByteArray();
		// 加密内容使用base64进行编码后转化成字符串
		out.close();

		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}

	/**
	 * 拼接参数并追加签名
	 * 
	 * @param params
	 * @return 请求串
	 */
	public static String getDecodeParams(String[] params) {
		// Appends a decrypted string after every parameter. The hash input drops the final
		// character of the joined text and adds another decrypted string. The hash is then
		// appended with no joiner. The params array must not be empty, or substring(0, -1) throws.
		String str = "";
		for (int i = 0; i < params.length; i++) {
			str += params[i]
					+ StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}
		str += Md5Hasher.getMD5(str.substring(0, str.length() - 1)
				+ StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		return str;
	}

	/**
	 * 取手机验证码需要加密
	 * @param userMobile 用户手机号
	 * @param payLoad 其他参数拼装的键值对
	 * @return  返回拼装好的请求串
	 */
	public static String getMobileVerifyCode(String userMobile,
			String[]payLoad) {
		String encryWord;
		try {
			// The first argument is the key and userMobile is the data. If encryption fails, the
			// encrypted word becomes "" and the request is still built and signed.
			encryWord = encryptByPublicKey(StringDecryptor.decrypt(new byte[]{},
					new byte[]{}), userMobile);
		}catch (Exception e){
			encryWord = "";
			e.printStackTrace();
		}

		String extra = getURLEncoded(payLoad);

		// With no payload, the encrypted mobile is the only field. Otherwise it follows the
		// payload fields after a decrypted joiner.
		if (extra.equals("") || extra == null) {
			extra = Utils.toURLEncoded(encryWord);
		} else {
			extra += StringDecryptor.decrypt(new byte[]{},
					new byte[]{})
					+ Utils.toURLEncoded(encryWord);
		}

		// Hashes the joined fields plus a decrypted suffix, then appends the hash after another
		// decrypted string.
		String Sign = Md5Hasher.getMD5(extra
				+ StringDecryptor.decrypt(new byte[]{},
				new byte[]{}));

		return extra
				+ StringDecryptor.decrypt(new byte[]{},
				new byte[]{})
				+ Sign;
	}
	
	/**
	 * 手机注册/注册下一步
	 * @param encrypt 加密字段
	 * @param payLoad 非加密字段
	 * @param home
	 * @return
	 */
	public static String getPhoneRegistParams(String[] encrypt, String[] payLoad, String home,Boolean isBase64) {
		String enode = "";
		for (int i = 0; i < encrypt.length; i++) {
			enode += encrypt[i]
					+ StringDecryptor.decrypt(new byte[]{},
					new byte[]{});
		}
		if (!enode.equals("")) {
			// Drops the last character, the tail of the string appended after the final field, so
			// no joiner trails the encrypted text.
			enode = enode.substring(0, enode.length() - 1);
		}

		String encryString = null;
		try {
			encryString = encryptByPublicKey(
					StringDecryptor.decrypt(new byte[]{},
							new byte[]{}), enode);
		} catch (Exception e) {
			// The exception is only printed, so encryString stays null and building continues.
			e.printStackTrace();
		}

		String extra = getURLEncoded(payLoad);

		if (extra.equals("") || extra == null) {
			// The field order is payload, then the encrypted block, then the URL-encoded home
			// value.
			extra = Utils.toURLEncoded(encryString)
					+ StringDecryptor.decrypt(
							new byte[]{}, new byte[]{})
					+ Utils.toURLEncoded(home);
		} else {
			extra += StringDecryptor.decrypt(
					new byte[]{}, new byte[]{})
					+ Utils.toURLEncoded(encryString)
					+ StringDecryptor.decrypt(
							new byte[]{}, new byte[]{})
					+ Utils.toURLEncoded(home);
		}
		
		String Sign = Md5Hasher.getMD5(extra
				+ StringDecryptor.decrypt(new byte[]{},
				new byte[]{}));

		return extra
				+ StringDecryptor.decrypt(new byte[]{},
				new byte[]{})
				+ Sign;

	}
	
	/**
	 * 获取绑定手机号数据流，用于注册登录下一步或修改手机号获取校验码部分的数据流
	 * @param payLoad 非加密字段
	 * @param encrypt 加密字段
	 * @param home 附加字段
	 * @param homeFirst 附加字段是否排在加密字段之前
	 * @return 返回拼装好的绑定数据串
	 */
	public static String getRegisterAndLoginParams(String[] payLoad, String[] encrypt, String[] home,Boolean homeFirst) {
		String extra="";
		if(payLoad!=null){
			// A null payload leaves extra as "". A null home array also yields "" from
			// getURLEncoded, but encrypt must not be null.
			extra = getURLEncoded(payLoad);
		}
		String enode = "";
		for (int i = 0; i < encrypt.length; i++) {
			enode += encrypt[i]
					+ StringDecryptor.decrypt(new byte[]{},
					new byte[]{});
		}
		if (!enode.equals("")) {
			enode = enode.substring(0, enode.length() - 1);
		}
		
		String encryString = null;
		try {
			encryString = encryptByPublicKey(
					StringDecryptor.decrypt(new byte[]{},
							new byte[]{}), enode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String extra2 = getURLEncoded(home);

		// With no home fields, an empty payload always takes the encoded block. A non-empty
		// payload adds it only when encryption produced a non-empty string.
		if (extra2.equals("") || extra2 == null) {
			if (extra.equals("")) {
				extra = Utils.toURLEncoded(encryString);
			} else if (encryString != null && !encryString.equals("")) {
				extra += StringDecryptor
						.decrypt(new byte[]{}, new byte[]{})
						+ Utils.toURLEncoded(encryString);
			}

		} else {
			// homeFirst places the home fields before the encrypted block. extra2 is already
			// URL-encoded, so it is not encoded again. A null homeFirst throws when unboxed.
			if(homeFirst){
				if (extra.equals("")) {
					extra = extra2
							+ StringDecryptor.decrypt(
									new byte[]{}, new byte[]{})
							+ Utils.toURLEncoded(encryString);
				} else {
					extra += StringDecryptor.decrypt(
							new byte[]{}, new byte[]{})
							+ extra2
							+ StringDecryptor.decrypt(
									new byte[]{}, new byte[]{})
							+ Utils.toURLEncoded(encryString);
				}
			}else{
				if (extra.equals("")) {
					extra = Utils.toURLEncoded(encryString)
							+ StringDecryptor.decrypt(
									new byte[]{}, new byte[]{})
							+ extra2;
				} else {
					extra += StringDecryptor.decrypt(
							new byte[]{}, new byte[]{})
							+ Utils.toURLEncoded(encryString)
							+ StringDecryptor.decrypt(
									new byte[]{}, new byte[]{})
							+ extra2;
				}
			}
		}
		String Sign = Md5Hasher.getMD5(extra
				+ StringDecryptor.decrypt(new byte[]{},
				new byte[]{}));

		return extra
				+ StringDecryptor.decrypt(new byte[]{},
				new byte[]{})
				+ Sign;

	}

	
	public static String getURLEncoded(String[] payLoad) {
		String out = "";
		if (payLoad != null) {
			// Each item is URL-encoded and followed by a decrypted joiner. The final character is
			// then removed, so with a one-character joiner, two items give enc(a), joiner, enc(b).
			// A null or empty array returns "".
			for (int i = 0; i < payLoad.length; i++) {
				out += Utils.toURLEncoded(payLoad[i])
						+ StringDecryptor.decrypt(new byte[]{},
						new byte[]{});
			}
			if (!out.equals("")) {
				out = out.substring(0, out.length() - 1);
			}
		}
		return out;
	}

	/**
	 * Mobile登陆
	 * @param userMobile
	 * @param payLoad
	 * @param home
	 * @return
	 */
	public static String mobileLogin(String userMobile,
			String[] payLoad,String home) {

		String encryWord;
		try {
			encryWord = encryptByPublicKey(StringDecryptor.decrypt(new byte[]{},
					new byte[]{}), userMobile);
		}catch (Exception e){
			encryWord = "";
			e.printStackTrace();
		}


		String extra = getURLEncoded(payLoad);

		// The encrypted mobile follows the URL-encoded payload fields, or stands alone if there
		// are none.
		if (extra.equals("") || extra == null) {
			extra = Utils.toURLEncoded(encryWord);
		} else {
			extra += StringDecryptor.decrypt(new byte[]{},
					new byte[]{})
					+ Utils.toURLEncoded(encryWord);
		}

		// home is appended without URL encoding, and it is included in the signed text.
		extra+=StringDecryptor.decrypt(new byte[]{}, new byte[]{})+home;
		String Sign = Md5Hasher
				.getMD5(extra
						+ StringDecryptor.decrypt(new byte[]{},
						new byte[]{}));

		return extra + StringDecryptor.decrypt(new byte[]{},
				new byte[]{}) + Sign;
	}

}
