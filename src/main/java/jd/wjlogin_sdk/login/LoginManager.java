/*
 * Runs an account SDK's network operations: several kinds of login, signature refresh and checks,
 * password reset, binding, logout, and status reports. A typical operation claims the single
 * in-flight slot with beginRequest, increments sequence, builds a RequestPacket through
 * PacketWriter (a cmdId/subCmdId header plus TLV fields), encrypts it with a fresh key and posts
 * it with AjaxRequest. Its success listener frees the slot and hands the reply to a
 * handle*Response method, which decrypts with the same key, branches on the echoed sequence and
 * status byte, updates stored credentials, invokes the callback and posts a report. Credentials,
 * token data and the GUID sit in static fields shared across instances, persisted through
 * StorageUtil.
 */
package jd.wjlogin_sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;

import jd.wjlogin_sdk.callback.AuthCallback;
import jd.wjlogin_sdk.callback.BindCallback;
import jd.wjlogin_sdk.callback.CaptchaCallback;
import jd.wjlogin_sdk.callback.ChangeCallback;
import jd.wjlogin_sdk.login.callback.CodeLoginCallback;
import jd.wjlogin_sdk.callback.LoginCallback;
import jd.wjlogin_sdk.callback.LogoutCallback;
import jd.wjlogin_sdk.callback.ProfileCallback;
import jd.wjlogin_sdk.callback.QrCallback;
import jd.wjlogin_sdk.callback.RefreshCallback;
import jd.wjlogin_sdk.callback.ResetCallback;
import jd.wjlogin_sdk.callback.SessionCallback;
import jd.wjlogin_sdk.callback.SmsCallback;
import jd.wjlogin_sdk.callback.UploadCallback;
import jd.wjlogin_sdk.callback.UserInfoCallback;
import jd.wjlogin_sdk.callback.VerifyCallback;
import jd.wjlogin_sdk.model.Account;
import jd.wjlogin_sdk.model.Attachment;
import jd.wjlogin_sdk.model.Credential;
import jd.wjlogin_sdk.model.DeviceInfo;
import jd.wjlogin_sdk.model.Message2;
import jd.wjlogin_sdk.model.Property;
import jd.wjlogin_sdk.model.ResponseHeader;
import jd.wjlogin_sdk.model.ServerInfo;
import jd.wjlogin_sdk.model.SessionInfo;
import jd.wjlogin_sdk.model.Token;
import jd.wjlogin_sdk.model.WUserSigInfo;
import jd.wjlogin_sdk.tlvtype.TlvAuthBlock;
import jd.wjlogin_sdk.tlvtype.TlvBundle;
import jd.wjlogin_sdk.tlvtype.TlvCaptchaInfo;
import jd.wjlogin_sdk.tlvtype.TlvDeviceBlock;
import jd.wjlogin_sdk.tlvtype.TlvFooterBlock;
import jd.wjlogin_sdk.tlvtype.TlvRawBytes;
import jd.wjlogin_sdk.tlvtype.TlvRecord;
import jd.wjlogin_sdk.tlvtype.TlvSecretBlock;
import jd.wjlogin_sdk.tlvtype.TlvSignatureBlock;
import jd.wjlogin_sdk.tlvtype.TlvSmsInfo;
import jd.wjlogin_sdk.tlvtype.TlvStatusInfo;
import jd.wjlogin_sdk.tlvtype.TlvVersion;
import jd.wjlogin_sdk.tlvtype.tlv_0x4;
import jd.wjlogin_sdk.util.ByteWriter;
import jd.wjlogin_sdk.util.CryptoUtil;
import jd.wjlogin_sdk.util.DeviceUtil;
import jd.wjlogin_sdk.util.EncodeUtil;
import jd.wjlogin_sdk.util.ErrorUtil;
import jd.wjlogin_sdk.util.GuidUtil;
import jd.wjlogin_sdk.util.HexUtil;
import jd.wjlogin_sdk.util.LegacyCipher;
import jd.wjlogin_sdk.util.StorageUtil;
import jd.wjlogin_sdk.util.VersionUtil;
import jd.wjlogin_sdk.util.ajax.AjaxRequest;
import jd.wjlogin_sdk.util.ajax.ErrorListener;
import jd.wjlogin_sdk.util.ajax.SuccessListener;
import jd.wjlogin_sdk.util.ajax.UrlConfig;

public class LoginManager {
	/**
	 * Packet most recently built by this instance. Request methods fill it before sending, and the
	 * report methods replace it with their own packet, so after a reply has been handled it no
	 * longer holds the request that was sent.
	 */
	private RequestPacket packet = null;
	/**
	 * Per-instance counter, starting at 0. Request methods increment it before building the
	 * header, and handlers compare the value echoed in the reply against it. Report packets reuse
	 * the current value without incrementing it.
	 */
	private int sequence = 0;

	private Context context = null;
	private ServerInfo appInfo = null;

	/**
	 * Set just before a request is posted. reportLogin and reportLoginResult subtract it from the
	 * current time to get the elapsed milliseconds they report.
	 */
	private long requestStartTime = 0;

	/**
	 * Single in-flight flag for this instance. beginRequest sets it, and it is cleared in every
	 * success listener, every error listener and every catch block of the request methods, so a
	 * failure at any of those points does not leave later calls rejected with -103.
	 */
	private boolean requesting = false;
	/**
	 * Shared by all LoginManager instances in the process. It holds account, password, pin (read
	 * back through hex decoding), A2 and the A2 timing values. Loading, saving and most reads
	 * happen under lock.
	 */
	private static WUserSigInfo userSigInfo = null;
	/**
	 * Monitor for userSigInfo and userTokenInfo. It is static, so a lock taken by one instance
	 * also blocks the others.
	 */
	private static Object lock = new Object();
	/**
	 * Cached copy of the JSON stored under "UserTokenInfo". It is loaded lazily by
	 * getUserTokenInfo and clearUserInfo, and created empty by saveTokenInfo when absent.
	 */
	private static SessionInfo userTokenInfo = null;
	/**
	 * Cached GUID record, loaded from storage key "GUID" by getGuidInfo or created by initGuid. It
	 * stays null if neither succeeds, in which case null is passed to PacketWriter.writeGuid.
	 */
	private static tlv_0x4 guidInfo = null;

	/**
	 * Passed to every UrlConfig call, so it selects the login and report URLs. It also decides
	 * whether getUserSigInfo exposes the stored credentials.
	 */
	private boolean userInfoEnabled = true;

	/**
	 * Affects only requests built after the call, because the URL is computed when each
	 * AjaxRequest is created.
	 */
	public void setUserInfoEnabled(boolean enable) {
		userInfoEnabled = enable;
	}

	/**
	 * Storage must be initialised before loadUserInfo reads from it. Because userSigInfo is
	 * static, loadUserInfo(false) reads storage only for the first instance; later instances reuse
	 * the loaded object.
	 */
	public LoginManager(Context context, ServerInfo appInfo) {
		this.sequence = 0;
		this.context = context;
		this.appInfo = appInfo;
		StorageUtil.init(this.context);
		loadUserInfo(false);
	}

	/**
	 * Password login with cmdId 2, subCmdId 6. The packet carries account and password, the GUID,
	 * app and device info, and an attachment only when verifyCode is non-null. savePwd is
	 * forwarded to saveLoginResult and must be non-null, because it is unboxed there.
	 */
	public void loginWithPassword(final String username,
			final String password, Attachment verifyCode, Boolean savePwd,
			final AuthCallback callback) {
		try {
			// A busy instance gets -103 at once. Nothing is sent and sequence is left unchanged.
			if (!beginRequest()) {
				if (callback != null)
					callback.onAuthError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				// Incremented before the header is written, so the reply must echo this new value
				// to pass isSequenceMatch.
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 2, (short) 6, appInfo,
						this.sequence));
				PacketWriter.writeAccount(this.packet, username, password);
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				if (verifyCode != null)
					PacketWriter.writeAttachment(this.packet, verifyCode.getMimeType(),
							verifyCode.getUrl());
				// A new key for every request. It is kept in a final local so the success listener
				// can decrypt the reply with the same key.
				final String key = CryptoUtil.generateKey();
				byte[] raw = packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);

				// Timestamp taken after the packet is encrypted, so the reported time covers only
				// the network round trip and response handling.
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", this.userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						// The slot is freed before the handler runs, so a callback invoked from
						// the handler can start another operation without being rejected as busy.
						requesting = false;
						handlePasswordLoginResponse(text, username, password,
								savePwd, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onAuthError(text);
						}
						// A transport failure is reported as -1, with the username the caller
						// typed used as the account name.
						reportLoginResult(username, (byte) -1, (short) 2, (short) 6);
					}
				});
			}
		} catch (Exception ex) {
			// Clearing the flag here keeps an exception while building or sending from blocking
			// every later request with -103.
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onAuthError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Decrypts the reply, reads the status byte via getChannel and the echoed sequence via
	 * getHeight, then chooses one of four callback paths: stale reply, status 0, a server status
	 * carrying credentials, or a plain server status. Every path ends with a report.
	 */
	@SuppressLint("NewApi")
	private void handlePasswordLoginResponse(String text, String username,
			String password, Boolean savePwd, String key, AuthCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			// A reply whose sequence differs from the current one is treated as a network failure.
			// The callback gets the -2 header and no attachment.
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onAuthUpdate(networkErrorResult(), null);
				reportLoginResult(username, (byte) -1, (short) 2, (short) 6);
			} else if (status == 0) {
				// Stores A2, timing, pin and the account (plus the password when savePwd is set)
				// before the checks below. If the reply lacked them, the previously stored values
				// remain.
				this.saveLoginResult(bundle, username, password, savePwd);
				// getA2 can return "" or null, and getPin returns "" when no pin is stored. Either
				// case counts as a failed login even though the status was 0, and it is reported
				// as -2.
				if (TextUtils.isEmpty(getA2()) || TextUtils.isEmpty(getPin())) {
					if (callback != null)
						callback.onAuthError(ErrorUtil.format(-102, "矮油，程序出错了!"));
					// reportLogin rather than reportLoginResult is used here, so the reported
					// account name comes from storage (stored account, else pin, else "").
					reportLogin((byte) -2, (short) 2, (short) 6);
				} else {
					if (callback != null)
						callback.onAuthStart();
					reportLoginResult(username, status, (short) 2, (short) 6);
				}
			} else {
				// For a non-zero status the reply may carry a footer message, an overriding
				// notice, an attachment record, and raw account and secret fields. Any of them may
				// be absent.
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				TlvAuthBlock notice = bundle.getAuthBlock();
				TlvRecord imageList = bundle.getRecord();
				TlvRawBytes usernameRaw = bundle.getRawBytes();
				TlvCaptchaInfo passwordRaw = bundle.getCaptchaInfo();
				ResponseHeader header = null;
				// The footer's display message is preferred. Without a footer, the header gets the
				// server status but the generic network-failure text.
				if (statusInfo != null) {
					header = this.buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				// A notice message replaces whatever text the footer or fallback supplied.
				if (notice != null)
					header.setMessage(notice.getMessage());
				Attachment extraInfo = null;
				if (imageList != null) {
					extraInfo = buildTokenInfo(imageList);
				}
				// Statuses -128 to -113 inclusive go to onAuthSuccess with a credential built from
				// both raw fields. Status 103 goes to onAuthSuccess with a credential holding only
				// the secret. Any other status goes to onAuthUpdate. For example, -120 and 103
				// both reach onAuthSuccess, while 5 reaches onAuthUpdate.
				if (status < -128 || status > -113) {
					if (status == 103) {
						Credential account = buildSigInfo(null, passwordRaw);
						callback.onAuthSuccess(header, account, extraInfo);
					} else {
						callback.onAuthUpdate(header, extraInfo);
					}
				} else {
					Credential account = buildSigInfo(usernameRaw,
							passwordRaw);
					if (callback != null)
						callback.onAuthSuccess(header, account, extraInfo);
				}
				// Non-zero statuses are reported with the server's status and the typed username.
				reportLoginResult(username, status, (short) 2, (short) 6);
			}
		} catch (Exception ex) {
			// A decryption or parse failure, or a null TLV dereference above, ends here. It is
			// reported as -2 with a network-failure header.
			ex.printStackTrace();
			if (callback != null) {
				callback.onAuthUpdate(networkErrorResult(), null);
			}
			reportLoginResult(username, (byte) -2, (short) 2, (short) 6);
		}
	}

	/**
	 * Posts a status report for the operation identified by cmdId/subCmdId. The report carries the
	 * current sequence, GUID, app and device info, pin, elapsed time and status. It is sent
	 * without waiting for or reading any reply, and exceptions are printed and swallowed, so a
	 * report can never fail the operation it describes.
	 */
	private void reportLogin(byte status, short cmdId, short subCmdId) {
		try {
			// Elapsed time in milliseconds since the request was posted. For example, posted at
			// 1000 ms and reported at 1350 ms gives 350.
			int elapsed = (int) (System.currentTimeMillis() - this.requestStartTime);
			this.packet = new RequestPacket();
			this.packet.setHeader(PacketWriter
					.createHeader(cmdId, subCmdId, appInfo, this.sequence));
			PacketWriter.writeGuid(this.packet, getGuidInfo());
			PacketWriter.writeAppInfo(this.packet, this.appInfo,
					DeviceUtil.getDeviceInfo(this.context));
			PacketWriter
					.writePin(this.packet, (getPin() == null ? "" : getPin()));
			PacketWriter.writeReport(this.packet, elapsed, status);
			// Account name fallback: the stored account, else the decoded pin, else "". getPin
			// never returns null, so the inner null test always chooses getPin.
			String account = getAccount() == null ? (getPin() == null ? ""
					: getPin()) : getAccount();
			PacketWriter.writeAccountName(this.packet, account);
			final AjaxRequest ajax = new AjaxRequest(1, UrlConfig.getReportUrl(
					"login_report", userInfoEnabled), this.context);
			// Report bodies go through EncodeUtil, not the per-request CryptoUtil key, because no
			// reply needs to be decrypted.
			ajax.setBody(EncodeUtil.encodeBody(this.packet.toBytes()));
			ajax.send();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same report as reportLogin, except that the account name is the caller-supplied text (an
	 * empty string when null) instead of the stored account.
	 */
	private void reportLoginResult(String text, byte status, short cmdId,
			short subCmdId) {
		try {
			int elapsed = (int) (System.currentTimeMillis() - this.requestStartTime);
			this.packet = new RequestPacket();
			this.packet.setHeader(PacketWriter
					.createHeader(cmdId, subCmdId, appInfo, this.sequence));
			PacketWriter.writeGuid(this.packet, getGuidInfo());
			PacketWriter.writeAppInfo(this.packet, this.appInfo,
					DeviceUtil.getDeviceInfo(this.context));
			PacketWriter
					.writePin(this.packet, (getPin() == null ? "" : getPin()));
			PacketWriter.writeReport(this.packet, elapsed, status);
			String account = text == null ? "" : text;
			PacketWriter.writeAccountName(this.packet, account);
			final AjaxRequest ajax = new AjaxRequest(1, UrlConfig.getReportUrl(
					"login_report", userInfoEnabled), this.context);
			ajax.setBody(EncodeUtil.encodeBody(this.packet.toBytes()));
			ajax.send();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Ticket login with cmdId 2, subCmdId 7. The packet carries app info and the sessionId
	 * attachment but no GUID. A null sessionId throws inside the try, which clears the busy flag
	 * and returns -102.
	 */
	public void loginWithTicket(Attachment sessionId, LogoutCallback callback) {

		try {
			if (!this.beginRequest()) {
				if (callback != null)
					callback.onLogoutError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 2,
						(short) 7, appInfo, this.sequence));
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAttachment(this.packet, sessionId.getMimeType(),
						sessionId.getUrl());
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				final AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", this.userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						// LogoutCallback receives this ticket-login reply. The handler uses
						// onLogoutDone for a returned attachment and onLogout for failures.
						handleTicketLoginResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onLogoutError(text);
						}
						reportLogin((byte) -1, (short) 2, (short) 7);
					}
				});
			}
		} catch (Exception ex) {
			this.requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onLogoutError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 succeeds only when the reply carries an attachment record, which is passed to
	 * onLogoutDone. Status 0 without a record is delivered as a network-failure header. No
	 * credentials are stored on this path.
	 */
	private void handleTicketLoginResponse(String text, String key,
			LogoutCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onLogout(this.networkErrorResult());
				}
				this.reportLogin((byte) -1, (short) 2, (short) 7);
			} else if (status == 0) {
				TlvRecord imageList = bundle.getRecord();
				if (imageList != null) {
					if (callback != null) {
						// The attachment is built only when a callback exists, so a null callback
						// skips the conversion entirely.
						Attachment extraInfo = buildTokenInfo(imageList);
						callback.onLogoutDone(extraInfo);
					}
				} else {
					if (callback != null)
						callback.onLogout(this.networkErrorResult());
				}
				this.reportLogin(status, (short) 2, (short) 7);
			} else {
				// Any non-zero status becomes a header built from the footer, or the generic
				// fallback, and is passed to onLogout.
				TlvFooterBlock sessionStatus = bundle.getFooterBlock();
				ResponseHeader header = null;
				if (sessionStatus != null) {
					header = buildResultFromTlv(status, sessionStatus);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onLogout(header);
				this.reportLogin(status, (short) 2, (short) 7);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onLogout(networkErrorResult());
			this.reportLogin((byte) -2, (short) 2, (short) 7);
		}
	}

	/**
	 * A2 refresh with cmdId 3, subCmdId 2, sending the stored A2 and pin. getA2 may return null
	 * when an info object exists without an A2, and that value is written as-is.
	 */
	public void refreshUserSig(SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 3,
						(short) 2, appInfo, this.sequence));
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeA2(this.packet, getA2());
				PacketWriter.writePin(this.packet, getPin());
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);

				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleRefreshResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 3, (short) 2);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * On status 0 the reply must carry both a signature block and a version block. The new A2 and
	 * its timing then replace the stored ones and onSent fires. If either block is missing, the
	 * caller gets -102, yet the report still records status 0.
	 */
	private void handleRefreshResponse(String text, String key,
			SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onVerified(networkErrorResult());
				}
				reportLogin((byte) -1, (short) 3, (short) 2);
			} else if (status == 0) {
				TlvSignatureBlock a2 = bundle.getSignatureBlock();
				TlvVersion timeInfo = bundle.getVersion();
				if (a2 != null && timeInfo != null) {
					// saveA2Result assumes userSigInfo exists. With no stored info it throws, and
					// the catch below turns that into a network-failure header and a -2 report.
					this.saveA2Result(a2, timeInfo);
					if (callback != null)
						callback.onSent();
				} else {
					if (callback != null)
						callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
				}
				reportLogin(status, (short) 3, (short) 2);
			} else {
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				ResponseHeader header = null;
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onVerified(header);
				reportLogin(status, (short) 3, (short) 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onVerified(networkErrorResult());
			reportLogin((byte) -2, (short) 3, (short) 2);
		}
	}

	/**
	 * A2 check with cmdId 3, subCmdId 1, sending the stored A2 and pin. The reply does not change
	 * stored state.
	 */
	public void verifyUserSig(SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 3,
						(short) 1, appInfo, this.sequence));
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeA2(this.packet, getA2());
				PacketWriter.writePin(this.packet, getPin());
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleVerifyResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 3, (short) 1);
					}
				});
			}
		} catch (Exception ex) {
			this.requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 means the server accepted the stored A2, signalled by onSent. Other statuses reach
	 * onVerified with a header. No stored field is touched on any path.
	 */
	private void handleVerifyResponse(String text, String key,
			SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!this.isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onVerified(this.networkErrorResult());
				}
				reportLogin((byte) -1, (short) 3, (short) 1);
			} else if (status == 0) {
				if (callback != null)
					callback.onSent();
				reportLogin(status, (short) 3, (short) 1);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onVerified(header);
				reportLogin(status, (short) 3, (short) 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onVerified(networkErrorResult());
			reportLogin((byte) -2, (short) 3, (short) 1);
		}
	}

	/**
	 * cmdId 2, subCmdId 9, sending pin and A2 (replaced by "" when absent) plus the caller's
	 * payload as an app parameter. This is the only request in the class that turns on AjaxRequest
	 * retry.
	 */
	public void sendSmsVerify(String payload, ChangeCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onChangeError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 2,
						(short) 9, appInfo, this.sequence));
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter
						.writePin(this.packet, (getPin() == null ? "" : getPin()));
				PacketWriter
						.writeA2(this.packet, (getA2() == null ? "" : getA2()));
				PacketWriter.writeAppParam(this.packet, payload);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setRetry(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleSmsVerifyResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onChangeError(text);
						}
						reportLogin((byte) -1, (short) 2, (short) 9);
					}
				});
			}
		} catch (Exception ex) {
			this.requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onChangeError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * On status 0 it packs the stored pin, the app code and the reply's raw bytes into a buffer
	 * and encodes the result, then passes it to onChangeDone together with the token from the
	 * reply's token block.
	 */
	private void handleSmsVerifyResponse(String text, String key,
			ChangeCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			// The pin and app code are read before the sequence check, so they reflect storage at
			// reply time rather than at send time.
			String pin = getPin();
			short appId = this.appInfo.getCode();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onChangeStart(this.networkErrorResult());
				}
				reportLogin((byte) -1, (short) 2, (short) 9);
			} else if (status == 0) {
				TlvRawBytes rawBytes = bundle.getRawBytes();
				String token = bundle.getTokenInfo().getToken();
				String codeData = null;
				// getPin returns its "" literal when no pin is stored, and this identity test
				// matches that literal. In that case the layout is: short 0, short app code, short
				// length, raw bytes.
				if (pin == null || pin == String.valueOf("")) {
					// The buffer holds 256 bytes. If the fields add up to more, put throws, and
					// the catch reports the reply as a network failure with status -2.
					ByteBuffer codeBuffer = ByteBuffer.allocate(256);
					codeBuffer.putShort((short) 0);
					codeBuffer.putShort(appId);
					codeBuffer.putShort((short) rawBytes.getValue().length);
					// ByteBuffer writes big-endian. For example, app code 7 with raw bytes 1,2,3
					// gives 00 00 00 07 00 03 01 02 03, a total of 9 bytes.
					codeBuffer.put(rawBytes.getValue());
					((Buffer) codeBuffer).flip();
					// flip moves the limit to the bytes actually written, so only the written
					// prefix of the 256-byte buffer is copied into codeDataBuffer.
					byte[] codeDataBuffer = new byte[codeBuffer.limit()];
					codeBuffer.get(codeDataBuffer);
					((Buffer) codeBuffer).clear();
					codeData = EncodeUtil.encodeCode(codeDataBuffer);
				} else {
					ByteBuffer codeBuffer = ByteBuffer.allocate(256);
					// getBytes uses the platform default charset. The pin's byte length, not its
					// character count, is written as the length prefix.
					byte[] pinData = pin.getBytes();
					codeBuffer.putShort((short) pinData.length);
					codeBuffer.put(pinData);
					// With a stored pin "ab", app code 7 and 3 raw bytes, the result is 00 02 61
					// 62 00 07 00 03 followed by the 3 raw bytes, 11 bytes in total.
					codeBuffer.putShort(appId);
					codeBuffer.putShort((short) rawBytes.getValue().length);
					codeBuffer.put(rawBytes.getValue());
					((Buffer) codeBuffer).flip();
					byte[] codeDataBuffer = new byte[codeBuffer.limit()];
					codeBuffer.get(codeDataBuffer);
					((Buffer) codeBuffer).clear();
					codeData = EncodeUtil.encodeCode(codeDataBuffer);
				}
				if (callback != null)
					callback.onChangeDone(token, codeData);
				reportLogin(status, (short) 2, (short) 9);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = this.buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onChangeStart(header);
				reportLogin(status, (short) 2, (short) 9);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onChangeStart(this.networkErrorResult());
			}
			reportLogin((byte) -2, (short) 2, (short) 9);
		}
	}

	/**
	 * cmdId 4, subCmdId 1, sending the GUID, app info and the url argument as the account id. On
	 * status 0 the handler passes the device block's code to onQrState.
	 */
	public void queryCaptcha(String url, QrCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onQrError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 1, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, url);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleCaptchaResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onQrError(text);
						}
						reportLogin((byte) -1, (short) 4, (short) 1);
					}
				});
			}
		} catch (Exception ex) {
			this.requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onQrError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 passes the device block's code to onQrState, which assumes the reply carries a
	 * device block. Other statuses pass a header to onScanned, with any notice message overriding
	 * the footer text.
	 */
	private void handleCaptchaResponse(String text, String key,
			QrCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onScanned(this.networkErrorResult());
				}
				reportLogin((byte) -1, (short) 4, (short) 1);
			} else if (status == 0) {
				if (callback != null)
					callback.onQrState(bundle.getDeviceBlock().getCode());
				reportLogin(status, (short) 4, (short) 1);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				TlvAuthBlock notice = bundle.getAuthBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (notice != null)
					header.setMessage(notice.getMessage());
				if (callback != null)
					callback.onScanned(header);
				reportLogin(status, (short) 4, (short) 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onScanned(networkErrorResult());
			reportLogin((byte) -2, (short) 4, (short) 1);
		}
	}

	/**
	 * cmdId 4, subCmdId 2, sending the payload as account id and code as credential. Unlike the
	 * other request methods it exits through an early return when busy, but the busy result is the
	 * same -103.
	 */
	public void sendDeviceAuth(final String payload, final String code,
			final SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
				return;
			}
			this.sequence++;
			packet = new RequestPacket();
			this.packet.setHeader(PacketWriter.createHeader((short) 4,
					(short) 2, appInfo, this.sequence));
			PacketWriter.writeGuid(this.packet, getGuidInfo());
			PacketWriter.writeAppInfo(this.packet, this.appInfo,
					DeviceUtil.getDeviceInfo(this.context));
			PacketWriter.writeAccountId(this.packet, payload);
			PacketWriter.writeCredential(this.packet, code);
			requestStartTime = System.currentTimeMillis();
			AjaxRequest ajax = new AjaxRequest(1,
					UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
					this.context);

			final String key = CryptoUtil.generateKey();
			byte[] raw = this.packet.toBytes();
			String content = CryptoUtil.encrypt(raw, key);
			ajax.setContentType(2);
			ajax.setEncrypted(true);
			ajax.setBody(content);
			ajax.send();
			ajax.setSuccessListener(new SuccessListener() {
				@Override
				public void onSuccess(String text) {
					requesting = false;
					handleDeviceAuthResponse(text, payload, key, code, callback);
				}
			});
			ajax.setErrorListener(new ErrorListener() {
				@Override
				public void onError(String text) {
					requesting = false;
					if (callback != null) {
						callback.onError(text);
					}
					reportLogin((byte) -1, (short) 4, (short) 2);
				}
			});
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * On status 0 the payload is stored as the account and code as the password (savePwd is true),
	 * along with any A2 and pin in the reply. An exception here yields -102 through onError rather
	 * than a header through onVerified.
	 */
	private void handleDeviceAuthResponse(String text, String payload,
			String key, String code, SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onVerified(networkErrorResult());
				}
				reportLogin((byte) -1, (short) 4, (short) 2);
			} else if (status == 0) {
				saveLoginResult(bundle, payload, code, true);
				if (callback != null)
					callback.onSent();
				reportLogin(status, (short) 4, (short) 2);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onVerified(header);
				reportLogin(status, (short) 4, (short) 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
			reportLogin((byte) -2, (short) 4, (short) 2);
		}
	}

	/**
	 * Fire-and-forget online report with cmdId 0, subCmdId 0. It skips beginRequest, so it can run
	 * while another request is in flight. It replaces this.packet and reuses the current sequence
	 * without incrementing it.
	 */
	public void reportOnline(byte status) {
		try {
			this.packet = new RequestPacket();
			this.packet.setHeader(PacketWriter.createHeader((short) 0,
					(short) 0, appInfo, this.sequence));
			PacketWriter.writeGuid(this.packet, getGuidInfo());
			PacketWriter.writeAppInfo(this.packet, this.appInfo,
					DeviceUtil.getDeviceInfo(this.context));
			PacketWriter.writePin(this.packet, getPin());
			// The status is written as an online-status field rather than through writeReport, and
			// no elapsed time is included.
			PacketWriter.writeOnlineStatus(this.packet, status);
			String account = getAccount() == null ? "" : getAccount();
			PacketWriter.writeAccountName(this.packet, account);
			final AjaxRequest ajax = new AjaxRequest(1, UrlConfig.getReportUrl(
					"online_report", userInfoEnabled), this.context);
			ajax.setBody(EncodeUtil.encodeBody(this.packet.toBytes()));
			ajax.send();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Returns false while another request is still in flight.
	private boolean beginRequest() {
		boolean code = true;
		if (requesting) {
			code = false;
		} else {
			// Whoever receives true owns the slot and must clear requesting on every exit, which
			// the request methods do in both listeners and in their catch blocks.
			this.requesting = true;
		}
		return code;
	}

	/**
	 * Creates and persists a GUID record only when getGuidInfo finds neither a cached nor a stored
	 * one. logout calls this after clearing credentials, so an existing GUID survives logout.
	 */
	public void initGuid() {
		if (getGuidInfo() == null) {
			tlv_0x4 info = new tlv_0x4();
			try {
				info.setwGuidVer((short) 1);
				info.setcTerminalType((short) 1);
				// The OS version comes from Build.VERSION.RELEASE converted by
				// VersionUtil.parseVersion.
				info.setcOSVer(VersionUtil.parseVersion(getOsVersion()));
				String guid = new GuidUtil(this.context)
						.toString();
				info.setstrHexGuid(guid);
				// The next-field length is the GUID string's length in chars.
				info.setwNextFieldLen((short) guid.length());
				// The four header values are serialized in the order written here and hex-encoded
				// into StrHexVer, so changing the write order changes that stored string.
				ByteWriter buffer = new ByteWriter();
				buffer.write(info.getwGuidVer());
				buffer.write(info.getcTerminalType());
				buffer.write(info.getcOSVer());
				buffer.write(info.getwNextFieldLen());
				info.setStrHexVer(HexUtil.toHex(buffer.toByteArray()));
				// The record is saved before it is cached. If anything above throws, neither
				// happens and guidInfo stays null.
				StorageUtil.saveObject("GUID", info);
				this.guidInfo = info;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs under lock. When nothing is cached, or forceLoad is set, it reads the JSON record under
	 * "UserInfo". If there is none, it reads the older serialized object under the same key,
	 * decrypts it and rewrites it as JSON. When both reads find nothing, an already cached
	 * userSigInfo is kept unchanged.
	 */
	private void loadUserInfo(boolean forceLoad) {
		synchronized (lock) {
			if (userSigInfo == null || forceLoad) {
				try {
					WUserSigInfo info = (WUserSigInfo) StorageUtil.loadJson("UserInfo",
							WUserSigInfo.class);
					if (info != null) {
						userSigInfo = info;
					} else {
						// Migrate user info stored in the older format.
						WUserSigInfo value = (WUserSigInfo) StorageUtil
								.loadObject("UserInfo");
						if (value != null) {
							// Must run before saveUserInfo, so the JSON copy holds decrypted
							// values. saveUserInfo also makes the migrated record the cached one.
							decryptUserInfo(value);
							saveUserInfo(value);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * True only when an info object exists and its pin field is non-null. An empty pin string
	 * still counts.
	 */
	public boolean hasPin() {
		synchronized (lock) {
			return userSigInfo != null && userSigInfo.getPin() != null;
		}
	}

	/**
	 * Null when nothing is stored. Callers such as reportLogin and reportOnline substitute ""
	 * themselves.
	 */
	public String getAccount() {
		synchronized (lock) {
			return userSigInfo != null ? userSigInfo.getAccount() : null;
		}
	}

	/**
	 * Returns "" when no info object exists, but the stored value, possibly null, otherwise. The
	 * success checks use TextUtils.isEmpty, which treats both the same.
	 */
	public String getA2() {
		synchronized (lock) {
			return userSigInfo != null ? userSigInfo.getA2() : "";
		}
	}

	/**
	 * The pin is stored as hex and decoded here into bytes and then a String using the default
	 * charset. For example, a stored "6162" yields "ab". Returns "" when nothing is stored.
	 */
	public String getPin() {
		synchronized (lock) {
			return userSigInfo != null && userSigInfo.getPin() != null ? new String(
					HexUtil.fromHex(userSigInfo.getPin())) : "";
		}
	}

	/**
	 * True for no info object, a null password or an empty password.
	 */
	public boolean isPwdEmpty() {
		synchronized (lock) {
			return userSigInfo == null || userSigInfo.getPwd() == null
					|| userSigInfo.getPwd().length() == 0;
		}
	}

	/**
	 * Raw stored password, or null. refreshLogin relies on it to repeat a password login.
	 */
	private String getPwd() {
		synchronized (lock) {
			return userSigInfo != null ? userSigInfo.getPwd() : null;
		}
	}

	/**
	 * Unlike getA2, this reports only presence. An empty A2 string still counts as present.
	 */
	public boolean hasA2() {
		synchronized (lock) {
			return userSigInfo != null && userSigInfo.getA2() != null;
		}
	}

	/**
	 * Compares whole seconds since the A2 was created with the stored timeout. Example: timeout
	 * 3600 and created 3599 s ago gives false, while 3600 s ago gives true. A missing A2, or a
	 * missing creation date (which throws and is caught), also yields true.
	 */
	public boolean isA2Expired() {
		synchronized (lock) {
			try {
				if (userSigInfo == null || userSigInfo.getA2() == null) {
					return true;
				}
				int timeOut = userSigInfo.getA2TimeOut();
				Date createTime = userSigInfo.getA2CreateDate();
				long now = new Date().getTime();
				long ms = now - createTime.getTime();
				long s = ms / 1000;
				// The long seconds value is narrowed to int before the comparison.
				int elapsed = (int) s;
				boolean ret = (elapsed < timeOut ? false : true);
				return ret;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same computation as isA2Expired, but against the refresh time. Example: refresh time 1800
	 * and created 2000 s ago gives true. A missing A2 or creation date also yields true.
	 */
	public boolean isA2NeedRefresh() {
		synchronized (lock) {
			try {
				if (userSigInfo == null || userSigInfo.getA2() == null) {
					return true;
				}
				int timeOut = userSigInfo.getA2RefreshTime();
				Date createTime = userSigInfo.getA2CreateDate();
				long now = new Date().getTime();
				long ms = now - createTime.getTime();
				long s = ms / 1000;
				int elapsed = (int) s;
				boolean ret = (elapsed < timeOut ? false : true);
				return ret;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Repeats a password login with the stored account and password, no attachment and savePwd
	 * true. It is subject to the same busy check as any other request.
	 */
	public void refreshLogin(AuthCallback callback) {
		this.loginWithPassword(getAccount(), getPwd(), null, true, callback);
	}

	/**
	 * Under lock, wipes password, pin, A2 and timing but keeps the account name, then persists the
	 * result. The token record is loaded from storage if not cached, blanked field by field and
	 * saved. saveUserInfo ignores a null object, so with no user info only the token part runs.
	 */
	private void clearUserInfo() {
		synchronized (lock) {
			if (this.userSigInfo != null) {
				this.userSigInfo.setPwd(null);
				this.userSigInfo.setPin(null);
				this.userSigInfo.setA2(null);
				this.userSigInfo.setA2RefreshTime(0);
				this.userSigInfo.setA2TimeOut(0);
				this.userSigInfo.setA2CreateDate(null);
			}
			this.saveUserInfo(this.userSigInfo);

			// The token record is loaded before it is cleared, so a record stored by an earlier
			// run is blanked as well, not only one cached in memory.
			if (this.userTokenInfo == null)
				this.userTokenInfo = ((SessionInfo) StorageUtil.loadJson(
						"UserTokenInfo", SessionInfo.class));
			if (this.userTokenInfo != null) {
				this.userTokenInfo.setToken(null);
				this.userTokenInfo.setExpireTime(0L);
				this.userTokenInfo.setRefreshToken(null);
				this.userTokenInfo.setOpenId(null);
				this.userTokenInfo.setScope(null);
				this.userTokenInfo.setType(null);
				this.userTokenInfo.setExtra(null);
				this.saveUserTokenInfo(this.userTokenInfo);
			}

		}

	}

	/**
	 * Unlike clearUserInfo, this keeps both the account and the saved password and leaves the
	 * token record alone, so refreshLogin can still repeat a password login afterwards.
	 */
	public void clearPinAndA2() {
		synchronized (lock) {
			if (this.userSigInfo != null) {
				this.userSigInfo.setPin(null);
				this.userSigInfo.setA2(null);
				this.userSigInfo.setA2RefreshTime(0);
				this.userSigInfo.setA2TimeOut(0);
				this.userSigInfo.setA2CreateDate(null);
			}
			this.saveUserInfo(this.userSigInfo);
		}
	}

	/**
	 * Loads lazily without taking lock. A failed or empty load leaves null, and the load is
	 * retried on the next call.
	 */
	public tlv_0x4 getGuidInfo() {
		if (guidInfo == null) {
			try {
				guidInfo = ((tlv_0x4) StorageUtil.loadObject("GUID"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return guidInfo;
	}

	public ServerInfo getAppInfo() {
		return this.appInfo;
	}

	/**
	 * If info is a different object, its seven fields are copied into the shared static object
	 * (created if needed), so existing references to it see the update. The shared object is then
	 * written as JSON under "UserInfo". Null input is ignored, and storage errors are printed and
	 * swallowed.
	 */
	private void saveUserInfo(WUserSigInfo info) {
		if (info != null) {
			try {
				if(userSigInfo==null)
					userSigInfo=new WUserSigInfo();
				// When info is already the shared object, as in saveLoginResult and saveA2Result,
				// the copy is skipped and only persistence runs.
				if(userSigInfo!=info)
				{
					userSigInfo.setAccount(info.getAccount());
					userSigInfo.setPwd(info.getPwd());
					userSigInfo.setPin(info.getPin());
					userSigInfo.setA2(info.getA2());
					userSigInfo.setA2RefreshTime(info.getA2RefreshTime());
					userSigInfo.setA2TimeOut(info.getA2TimeOut());
					userSigInfo.setA2CreateDate(info.getA2CreateDate());
				}
				StorageUtil.saveJson("UserInfo", userSigInfo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Header used for stale replies, exceptions and missing data. The type is fixed at -2, the
	 * same value the handlers report for parse failures.
	 */
	private ResponseHeader networkErrorResult() {
		ResponseHeader header = new ResponseHeader();
		byte status = -2;
		header.setType(status);
		header.setMessage("网络请求失败，请检查您的网络设置!");
		return header;
	}

	/**
	 * Carries the server's status but the same network-failure text as networkErrorResult.
	 * Handlers use it when a reply with a non-zero status has no footer block.
	 */
	private ResponseHeader errorResult(byte status) {
		ResponseHeader header = new ResponseHeader();
		header.setType(status);
		header.setMessage("网络请求失败，请检查您的网络设置!");
		return header;
	}

	/**
	 * The footer's display message wins. The default message is used only when the display message
	 * is null, even if it is an empty string.
	 */
	private ResponseHeader buildResultFromTlv(byte status,
			TlvFooterBlock footer) {
		ResponseHeader header = new ResponseHeader();
		header.setType(status);
		if (footer.getDisplayMessage() != null) {
			header.setMessage(footer.getDisplayMessage());
		} else {
			header.setMessage(footer.getDefaultMessage());
		}
		return header;
	}

	/**
	 * The username bytes are decoded with the default charset. passwordRaw must be non-null:
	 * handlers call this whenever the raw-bytes TLV is present, and a missing captcha TLV then
	 * throws into their catch.
	 */
	private Account buildAccountInfo(TlvRawBytes usernameRaw,
			TlvCaptchaInfo passwordRaw) {
		Account account = new Account();
		account.setUsername(new String(usernameRaw.getValue()));
		account.setPassword(passwordRaw.getValue());
		return account;
	}

	/**
	 * Either TLV may be null, and the matching credential field is then left unset. The
	 * password-login handler passes null for the account id on status 103.
	 */
	private Credential buildSigInfo(TlvRawBytes accountId,
			TlvCaptchaInfo password) {
		Credential sigInfo = new Credential();
		if (accountId != null)
			sigInfo.setAccountId(new String(accountId.getValue()));
		if (password != null)
			sigInfo.setSecret(password.getValue());
		return sigInfo;
	}

	/**
	 * The value is taken from errorMessage and then overwritten by status when that block is
	 * present. The token is returned only when both blocks are present, so a non-null result
	 * carries the secret block's value. With either block missing the result is null.
	 */
	private Token buildExtraInfo(TlvStatusInfo errorMessage,
			TlvSecretBlock status) {
		Token extraInfo = new Token();
		if (errorMessage != null) {
			extraInfo.setValue(errorMessage.getValue());
		}
		if (status != null) {
			extraInfo.setValue(status.getValue());
		}
		if (status == null || errorMessage == null)
			return null;
		else
			return extraInfo;
	}

	/**
	 * Copies only url and MIME type from the record into a new Attachment.
	 */
	private Attachment buildTokenInfo(TlvRecord imageList) {
		Attachment extraInfo = new Attachment();
		extraInfo.setUrl(imageList.getUrl());
		extraInfo.setMimeType(imageList.getMimeType());
		return extraInfo;
	}

	/**
	 * LegacyCipher needs the context before decrypting. The four text fields are replaced in
	 * place; timing fields and the creation date are left unchanged.
	 */
	private void decryptUserInfo(WUserSigInfo src) {
		LegacyCipher.init(this.context);
		src.setAccount(LegacyCipher.decrypt(src.getAccount()));
		src.setA2(LegacyCipher.decrypt(src.getA2()));
		src.setPin(LegacyCipher.decrypt(src.getPin()));
		src.setPwd(LegacyCipher.decrypt(src.getPwd()));
	}

	// Responses to outdated requests carry an older sequence number.
	private boolean isSequenceMatch(int sequence) {
		// Example: a request sent with sequence 4 is followed by another that moves the counter to
		// 5. A reply that still echoes 4 then fails this test, and the handlers treat it as a
		// network failure.
		return sequence == this.sequence;
	}

	/**
	 * Under lock, copies whatever the reply carries into the shared info object and persists it.
	 * The account is overwritten unconditionally, even with null or "". A2 with a fresh creation
	 * time, the timing values and the pin are replaced only when their blocks are present. The
	 * stored password changes only when savePwd is true and password is non-empty.
	 */
	private void saveLoginResult(TlvBundle bundle, String username,
			String password, Boolean savePwd) {
		synchronized (lock) {
			if (userSigInfo == null)
				userSigInfo = new WUserSigInfo();
			userSigInfo.setAccount(username);
			if (bundle.getSignatureBlock() != null) {
				userSigInfo.setA2(bundle.getSignatureBlock().getA2());
				// The creation time is the local clock at reply handling, which the expiry checks
				// later measure against.
				userSigInfo.setA2CreateDate(new Date());
			}
			if (bundle.getVersion() != null) {
				userSigInfo.setA2RefreshTime(bundle.getVersion().getRefreshTime());
				userSigInfo.setA2TimeOut(bundle.getVersion().getTimeOut());
			}
			if (bundle.getPinInfo() != null) {
				userSigInfo.setPin(bundle.getPinInfo().getPin());
			}
			// savePwd is unboxed here, so a null Boolean throws into the caller's catch block.
			if (savePwd && password != null && !password.equals("")) {
				userSigInfo.setPwd(password);
			}
			this.saveUserInfo(userSigInfo);
		}
	}

	/**
	 * Requires an existing info object. It replaces A2, stamps the current time and stores both
	 * timing values from the version block before persisting.
	 */
	private void saveA2Result(TlvSignatureBlock a2, TlvVersion refreshTime) {
		synchronized (lock) {
			userSigInfo.setA2(a2.getA2());
			userSigInfo.setA2CreateDate(new Date());
			userSigInfo.setA2RefreshTime(refreshTime.getRefreshTime());
			userSigInfo.setA2TimeOut(refreshTime.getTimeOut());
			this.saveUserInfo(userSigInfo);
		}
	}

	/**
	 * Returns the shared object itself, so a caller's changes affect stored state until the next
	 * save or load. Returns null when userInfoEnabled is off.
	 */
	public WUserSigInfo getUserSigInfo() {
		return userInfoEnabled ? userSigInfo : null;
	}

	/**
	 * Forces a fresh read from storage. If storage holds nothing, the cached object stays as it
	 * was.
	 */
	public void reloadUserInfo() {
		loadUserInfo(true);
	}

	/**
	 * Bind request with cmdId 5, subCmdId 1, carrying the GUID, app info and the supplied message.
	 * On success the handler stores credentials and token data.
	 */
	public void updateUserInfo(Message2 header, BindCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onBindError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 5,
						(short) 1, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeMessage(this.packet, header);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleUpdateResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onBindError(text);
						}
						reportLogin((byte) -1, (short) 5, (short) 1);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onBindError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 stores credentials with an empty account and no password change, stores token data
	 * from the SMS block, then requires non-empty A2 and pin. Other statuses give onBindDone a
	 * header and, when raw account bytes came back, an Account.
	 */
	private void handleUpdateResponse(String text, String key,
			BindCallback callback) {
		Account account = null;
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!this.isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onBindDone(this.networkErrorResult(), null);
				}
				reportLogin((byte) -1, (short) 5, (short) 1);
			} else if (status == 0) {
				TlvSmsInfo extraInfo = null;
				String username = "";
				String password = "";
				Boolean savePwd = false;
				// Passing "" as the account replaces the stored account name with an empty string.
				this.saveLoginResult(bundle, username, password, savePwd);
				extraInfo = bundle.getSmsInfo();
				// saveTokenInfo ignores a null block, so a reply without token data leaves the
				// stored token record unchanged.
				this.saveTokenInfo(extraInfo);
				if (TextUtils.isEmpty(getA2()) || TextUtils.isEmpty(getPin())) {
					if (callback != null)
						callback.onBindError(ErrorUtil.format(-102, "矮油，程序出错了!"));
					reportLogin((byte) -2, (short) 5, (short) 1);
				} else {
					if (callback != null)
						callback.onBindStart();
					reportLogin(status, (short) 5, (short) 1);
				}
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				TlvRawBytes usernameRaw = bundle.getRawBytes();
				TlvCaptchaInfo passwordRaw = bundle.getCaptchaInfo();
				if (usernameRaw != null) {
					account = buildAccountInfo(usernameRaw, passwordRaw);
				}
				if (callback != null)
					callback.onBindDone(header, account);
				reportLogin(status, (short) 5, (short) 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onBindError(ErrorUtil.format(-102, "矮油，程序出错了!"));
				// The -2 report here sits inside the null-callback test, so with no callback the
				// failure is not reported.
				reportLogin((byte) -2, (short) 5, (short) 1);
			}
		}
	}

	/**
	 * Quick-login request with cmdId 5, subCmdId 7, carrying the GUID, app info and the supplied
	 * property. Its reply handling mirrors the bind flow.
	 */
	public void sendQuickLogin(Property property, ResetCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onResetError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 5,
						(short) 7, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeProperty(this.packet, property);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleQuickLoginResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onResetError(text);
						}
						reportLogin((byte) -1, (short) 5, (short) 7);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onResetError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Same flow as handleUpdateResponse, but the stored account becomes null instead of "".
	 * Success is onResetStart, a server status goes to onResetDone, and exceptions go to
	 * onResetError.
	 */
	private void handleQuickLoginResponse(String text, String key,
			ResetCallback callback) {
		try {
			Account account = null;
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onResetDone(networkErrorResult(), null);
				}
				reportLogin((byte) -1, (short) 5, (short) 7);
			} else if (status == 0) {
				TlvSmsInfo extraInfo = null;
				String username = null;
				String password = null;
				Boolean savePwd = false;
				this.saveLoginResult(bundle, username, password, savePwd);
				extraInfo = bundle.getSmsInfo();
				this.saveTokenInfo(extraInfo);
				if (TextUtils.isEmpty(getA2()) || TextUtils.isEmpty(getPin())) {
					if (callback != null)
						callback.onResetError(ErrorUtil.format(-102, "矮油，程序出错了!"));
					reportLogin((byte) -2, (short) 5, (short) 7);
				} else {
					if (callback != null)
						callback.onResetStart();
					reportLogin(status, (short) 5, (short) 7);
				}
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				TlvRawBytes usernameRaw = bundle.getRawBytes();
				TlvCaptchaInfo passwordRaw = bundle.getCaptchaInfo();
				if (usernameRaw != null) {
					account = buildAccountInfo(usernameRaw, passwordRaw);
				}
				if (callback != null)
					callback.onResetDone(header, account);
				reportLogin(status, (short) 5, (short) 7);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onResetError(ErrorUtil.format(-102, "矮油，程序出错了!"));
				reportLogin((byte) -2, (short) 5, (short) 7);
			}
		}
	}

	/**
	 * Token check with cmdId 5, subCmdId 4. The packet holds only the token payload: no GUID, app
	 * info or device info.
	 */
	public void sendTokenCheck(String payload, SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 5,
						(short) 4, appInfo, this.sequence));
				PacketWriter.writeToken(this.packet, payload);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();

				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleTokenCheckResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 5, (short) 4);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 stores credentials with a null account and stores token data, then calls onSent
	 * without checking that A2 and pin arrived. Other statuses give onVerified a header.
	 */
	private void handleTokenCheckResponse(String text, String key,
			SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onVerified(networkErrorResult());
				}
				// On a sequence mismatch the report carries the status read from the reply rather
				// than -1.
				reportLogin(status, (short) 5, (short) 4);
			} else if (status == 0) {
				TlvSmsInfo extraInfo = null;
				String username = null;
				String password = null;
				Boolean savePwd = false;
				this.saveLoginResult(bundle, username, password, savePwd);
				extraInfo = bundle.getSmsInfo();
				this.saveTokenInfo(extraInfo);
				if (callback != null)
					callback.onSent();
				reportLogin(status, (short) 5, (short) 4);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onVerified(header);
				reportLogin(status, (short) 5, (short) 4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
			reportLogin((byte) -2, (short) 5, (short) 4);
		}
	}

	/**
	 * Under lock. Creates an empty record when none is cached, without consulting storage first. A
	 * null block changes and saves nothing. The extra field is never written here.
	 */
	private void saveTokenInfo(TlvSmsInfo smsInfo) {
		synchronized (lock) {
			if (this.userTokenInfo == null)
				this.userTokenInfo = new SessionInfo();
			if (smsInfo != null) {

				this.userTokenInfo.setToken(smsInfo.getToken());

				this.userTokenInfo.setExpireTime(smsInfo.getExpireTime());

				this.userTokenInfo.setRefreshToken(smsInfo.getRefreshToken());

				this.userTokenInfo.setScope(smsInfo.getScope());

				this.userTokenInfo.setOpenId(smsInfo.getOpenId());

				// The type is stored as its string form, so a numeric type 1 is kept as "1".
				this.userTokenInfo.setType(String.valueOf(smsInfo.getType()));
				this.saveUserTokenInfo(userTokenInfo);
			}
		}
	}

	/**
	 * Writes the given object as JSON under "UserTokenInfo", replacing whatever was stored before.
	 */
	private void saveUserTokenInfo(SessionInfo info) {
		StorageUtil.saveJson("UserTokenInfo", info);
	}

	/**
	 * Loads the stored record when none is cached, then returns a detached copy of six fields,
	 * leaving out extra. Returns null when nothing is stored or cached.
	 */
	public SessionInfo getUserTokenInfo() {
		synchronized (lock) {
			if (this.userTokenInfo == null)
				this.userTokenInfo = ((SessionInfo) StorageUtil.loadJson(
						"UserTokenInfo", SessionInfo.class));
			SessionInfo ret = null;
			if (this.userTokenInfo != null) {
				ret = new SessionInfo();
				ret.setToken(this.userTokenInfo.getToken());
				ret.setExpireTime(this.userTokenInfo.getExpireTime());
				ret.setRefreshToken(this.userTokenInfo.getRefreshToken());
				ret.setScope(this.userTokenInfo.getScope());
				ret.setOpenId(this.userTokenInfo.getOpenId());
				ret.setType(this.userTokenInfo.getType());
			}
			return ret;
		}
	}

	/**
	 * cmdId 4, subCmdId 9, sending only the GUID and app info. Reports for this flow are filed
	 * under cmdId 2, subCmdId 12.
	 */
	public void sendPrivilegeQuery(SessionCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onSessionError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 9, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handlePrivilegeResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onSessionError(text);
						}
						reportLogin((byte) -1, (short) 2, (short) 12);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onSessionError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 passes the captcha TLV's value to onSessionOpen as a string. Other statuses pass a
	 * header through the same method name, and mismatches and exceptions pass a network-failure
	 * header.
	 */
	private void handlePrivilegeResponse(String text, String key,
			SessionCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onSessionOpen(networkErrorResult());
				}
				reportLogin((byte) -1, (short) 2, (short) 12);
			} else if (status == 0) {
				String accountId = bundle.getCaptchaInfo().getValue();
				if (callback != null)
					callback.onSessionOpen(accountId);
				reportLogin(status, (short) 2, (short) 12);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				callback.onSessionOpen(header);
				reportLogin(status, (short) 2, (short) 12);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onSessionOpen(networkErrorResult());
			}
			reportLogin((byte) -2, (short) 2, (short) 12);
		}
	}

	/**
	 * cmdId 11, subCmdId 1, sending the payload as account id. Failure reports use cmdId 2,
	 * subCmdId 12.
	 */
	public void sendTicketCheck(String payload, RefreshCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onRefreshError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 11,
						(short) 1, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, payload);
				final String key = CryptoUtil.generateKey();
				byte[] raw = packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();

				final AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleTicketResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onRefreshError(text);
						}
						reportLogin((byte) -1, (short) 2, (short) 12);
					}
				});
			}
		} catch (Exception ex) {
			this.requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onRefreshError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 passes the device block's code to onRefreshState. Other statuses build a header,
	 * let a notice override its text and copy the device block's code into it when present, then
	 * pass it to onRefreshed.
	 */
	private void handleTicketResponse(String text, String key,
			RefreshCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onRefreshed(networkErrorResult());
				reportLogin((byte) -1, (short) 2, (short) 12);
			} else if (status == 0) {
				if (callback != null) {
					callback.onRefreshState(bundle.getDeviceBlock().getCode());
				}
				reportLogin(status, (short) 4, (short) 1);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock sessionStatus = bundle.getFooterBlock();
				TlvAuthBlock notice = bundle.getAuthBlock();
				TlvDeviceBlock imageList = bundle.getDeviceBlock();
				if (sessionStatus != null) {
					header = buildResultFromTlv(status, sessionStatus);
				} else {
					header = errorResult(status);
				}
				if (notice != null)
					header.setMessage(notice.getMessage());
				if (imageList != null)
					header.setCode(imageList.getCode());
				if (callback != null)
					callback.onRefreshed(header);
				reportLogin(status, (short) 4, (short) 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onRefreshed(networkErrorResult());
			reportLogin((byte) -2, (short) 2, (short) 12);
		}
	}

	/**
	 * Code login with cmdId 11, subCmdId 2, sending the account as account id and the code as
	 * credential. account is final because the success listener forwards it to the handler.
	 */
	public void loginWithCode(final String account, String code,
			final CodeLoginCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 11,
						(short) 2, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, account);
				PacketWriter.writeCredential(this.packet, code);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleCodeLoginResponse(account, text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 2, (short) 12);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 stores the typed account and keeps the stored password, since savePwd is false,
	 * then requires non-empty A2 and pin. Results are reported with the typed account under cmdId
	 * 2, subCmdId 6, the same codes as password login.
	 */
	private void handleCodeLoginResponse(String account, String text,
			String key, CodeLoginCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onFail(networkErrorResult());
				reportLogin((byte) -1, (short) 2, (short) 12);
			} else if (status == 0) {
				this.saveLoginResult(bundle, account, null, false);
				if (TextUtils.isEmpty(getA2()) || TextUtils.isEmpty(getPin())) {
					if (callback != null)
						callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
					reportLogin((byte) -2, (short) 2, (short) 6);
				} else {
					if (callback != null)
						callback.onSuccess();
					reportLoginResult(account, status, (short) 2, (short) 6);
				}
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				// A non-zero status reaches onFail with a header, and a line is printed to
				// standard output before the report is sent.
				callback.onFail(header);
				System.out.println("onFail");
				reportLoginResult(account, status, (short) 2, (short) 6);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onFail(networkErrorResult());
			reportLogin((byte) -2, (short) 2, (short) 12);
		}
	}

	/**
	 * cmdId 7, subCmdId 2, sending the payload as QR key and a QR type field of 1 with identifier
	 * 0.
	 */
	public void sendSmsLogin(String payload, SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 7,
						(short) 2, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeQrKey(this.packet, payload);
				PacketWriter.writeQrType(this.packet, (byte) 1, 0);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleSmsLoginResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 7, (short) 1);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 stores credentials with a null account, then requires non-empty A2 and pin before
	 * onSent. Otherwise the caller gets -102 through onError and a -2 report.
	 */
	private void handleSmsLoginResponse(String text, String key,
			SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onVerified(networkErrorResult());
				}
				reportLogin((byte) -1, (short) 7, (short) 2);
			} else if (status == 0) {
				String username = null;
				String password = null;
				Boolean savePwd = false;
				this.saveLoginResult(bundle, username, password, savePwd);
				if (TextUtils.isEmpty(getA2()) || TextUtils.isEmpty(getPin())) {
					if (callback != null)
						callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
					reportLogin((byte) -2, (short) 7, (short) 2);
				} else {
					if (callback != null)
						callback.onSent();
					reportLogin(status, (short) 7, (short) 2);
				}
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				callback.onVerified(header);
				reportLogin(status, (short) 7, (short) 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onVerified(networkErrorResult());
			reportLogin((byte) -2, (short) 7, (short) 2);
		}
	}

	/**
	 * cmdId 4, subCmdId 5, sending the payload as account id and username as credential. The reply
	 * never changes stored state.
	 */
	public void sendLoginWithUsername(String payload, String username,
			SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 5, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, payload);
				PacketWriter.writeCredential(this.packet, username);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleSetPasswordResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 4, (short) 5);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 calls onSent. Any other status, a stale reply or an exception reaches onVerified
	 * with a header.
	 */
	private void handleSetPasswordResponse(String text, String key,
			SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onVerified(networkErrorResult());
				}
				reportLogin((byte) -1, (short) 4, (short) 5);
			} else if (status == 0) {
				if (callback != null)
					callback.onSent();
				reportLogin(status, (short) 4, (short) 5);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onVerified(header);
				reportLogin(status, (short) 4, (short) 5);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onVerified(networkErrorResult());
			}
			reportLogin((byte) -2, (short) 4, (short) 5);
		}
	}

	/**
	 * cmdId 4, subCmdId 6, sending the payload as account id and smsCode as credential. Both are
	 * final because the handler stores them on success.
	 */
	public void sendChangePassword(final String payload, final String smsCode,
			final SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 6, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, payload);
				PacketWriter.writeCredential(this.packet, smsCode);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleChangePasswordResponse(text, payload, smsCode,
								key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 4, (short) 6);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 stores payload as the account and smsCode as the password (savePwd true), then
	 * requires non-empty A2 and pin before onSent. An exception yields -102 through onError.
	 */
	private void handleChangePasswordResponse(String text, String payload,
			String smsCode, String key, SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onVerified(networkErrorResult());
				reportLogin((byte) -1, (short) 4, (short) 6);
			} else if (status == 0) {
				saveLoginResult(bundle, payload, smsCode, true);
				if (TextUtils.isEmpty(getA2()) || TextUtils.isEmpty(getPin())) {
					if (callback != null)
						callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
					reportLogin((byte) -2, (short) 4, (short) 6);
				} else {
					if (callback != null)
						callback.onSent();
					reportLogin(status, (short) 4, (short) 6);
				}
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onVerified(header);
				reportLogin(status, (short) 4, (short) 6);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
			}
			reportLogin((byte) -2, (short) 4, (short) 6);
		}
	}

	/**
	 * cmdId 4, subCmdId 7, sending the url argument as account id. The reply shape matches
	 * queryCaptcha's.
	 */
	public void querySmsCaptcha(String url, QrCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onQrError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 7, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, url);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleSmsCaptchaResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onQrError(text);
						}
						reportLogin((byte) -1, (short) 4, (short) 7);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onQrError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 passes the device block's code to onQrState. Otherwise the header gets the device
	 * block's code when present, with no notice override, and goes to onScanned.
	 */
	private void handleSmsCaptchaResponse(String text, String key,
			QrCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onScanned(networkErrorResult());
				reportLogin((byte) -1, (short) 4, (short) 7);
			} else if (status == 0) {
				if (callback != null)
					callback.onQrState(bundle.getDeviceBlock().getCode());
				reportLogin(status, (short) 4, (short) 7);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				TlvDeviceBlock device = bundle.getDeviceBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (device != null)
					header.setCode(device.getCode());
				if (callback != null)
					callback.onScanned(header);
				reportLogin(status, (short) 4, (short) 7);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onScanned(networkErrorResult());
			reportLogin((byte) -2, (short) 4, (short) 7);
		}
	}

	/**
	 * Logout with cmdId 3, subCmdId 3, sending pin, app info and A2 but no GUID. Local credentials
	 * are wiped whatever the server answers: on success before the reply is parsed, on transport
	 * error, and on an exception after the busy slot was taken.
	 */
	public void logout(SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 3,
						(short) 3, appInfo, this.sequence));
				PacketWriter
						.writePin(this.packet, (getPin() == null ? "" : getPin()));
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter
						.writeA2(this.packet, (getA2() == null ? "" : getA2()));
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						// Clearing runs before the handler, so the callback already sees empty
						// credentials. initGuid then restores a GUID only if none is cached or
						// stored.
						clearUserInfo();
						initGuid();
						handleLogoutResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						clearUserInfo();
						initGuid();
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 3, (short) 3);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			clearUserInfo();
			initGuid();
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Only decides which callback fires. The credentials were cleared by the listener before this
	 * runs, whatever the status.
	 */
	private void handleLogoutResponse(String text, String key,
			SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onVerified(networkErrorResult());
				reportLogin((byte) -1, (short) 3, (short) 3);
			} else if (status == 0) {
				if (callback != null)
					callback.onSent();
				reportLogin(status, (short) 3, (short) 3);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onVerified(header);
				reportLogin(status, (short) 3, (short) 3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onVerified(networkErrorResult());
			reportLogin((byte) -2, (short) 3, (short) 3);
		}
	}

	/**
	 * cmdId 7, subCmdId 1, sending a QR type field of 1 with the caller's identifier.
	 */
	public void sendSmsCodeRequest(int identifier, UploadCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onUploadError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 7,
						(short) 1, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeQrType(this.packet, (byte) 1, identifier);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleSmsCodeResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onUploadError(text);
						}
						reportLogin((byte) -1, (short) 7, (short) 1);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onUploadError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 passes the upload-flag and upload-code TLV values to onUploadData, which assumes
	 * the reply carries both. Other statuses pass a header, with any notice overriding its text,
	 * to onUploadStart.
	 */
	private void handleSmsCodeResponse(String text, String key,
			UploadCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onUploadStart(networkErrorResult());
				reportLogin((byte) -1, (short) 7, (short) 1);
			} else if (status == 0) {
				if (callback != null)
					callback.onUploadData(bundle.getUploadFlag().getValue(),
							bundle.getUploadCode().getValue());
				reportLogin(status, (short) 7, (short) 1);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock sessionStatus = bundle.getFooterBlock();
				TlvAuthBlock notice = bundle.getAuthBlock();
				if (sessionStatus != null) {
					header = buildResultFromTlv(status, sessionStatus);
				} else {
					header = errorResult(status);
				}
				if (notice != null)
					header.setMessage(notice.getMessage());
				callback.onUploadStart(header);
				reportLogin(status, (short) 7, (short) 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onUploadStart(networkErrorResult());
			reportLogin((byte) -2, (short) 7, (short) 1);
		}
	}

	/**
	 * cmdId 4, subCmdId 8, sending only the GUID and app info.
	 */
	public void sendAuthStatus(UserInfoCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onInfoError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 8, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				requestStartTime = System.currentTimeMillis();

				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);

				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleAuthStatusResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onInfoError(text);
						}
						reportLogin((byte) -1, (short) 4, (short) 8);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onInfoError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}

	}

	/**
	 * Three reply outcomes. Status 0 calls onInfoChanged with null and sends no report. Status 3
	 * calls onInfoChanged with the attachment record, or null when absent. Any other status goes
	 * to onInfoLoaded with a header.
	 */
	private void handleAuthStatusResponse(String text, String key,
			UserInfoCallback callback) {
		Attachment extraInfo = null;
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null) {
					callback.onInfoLoaded(networkErrorResult());
				}
				reportLogin((byte) -1, (short) 4, (short) 8);
			} else if (status == 0) {
				if (callback != null)
					callback.onInfoChanged((Attachment) null);
			} else if (status == 3) {
				if (callback != null) {
					TlvRecord imageList = bundle.getRecord();
					callback.onInfoChanged(imageList != null ? buildTokenInfo(imageList)
							: extraInfo);
				}
				reportLogin(status, (short) 4, (short) 8);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock sessionStatus = bundle.getFooterBlock();
				if (sessionStatus != null) {
					header = buildResultFromTlv(status, sessionStatus);
				} else {
					header = errorResult(status);
				}
				if (callback != null)
					callback.onInfoLoaded(header);
				reportLogin(status, (short) 4, (short) 8);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onInfoLoaded(networkErrorResult());
			reportLogin((byte) -2, (short) 4, (short) 8);
		}
	}

	/**
	 * cmdId 4, subCmdId 3, sending accountId and, only when isRequest is true, the sessionId
	 * attachment. sessionId may be null when isRequest is false.
	 */
	public void sendPasswordResetRequest(Attachment sessionId,
			String accountId, boolean isRequest, final LoginCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 3, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, accountId);
				if (isRequest)
					PacketWriter.writeAttachment(this.packet, sessionId.getMimeType(),
							sessionId.getUrl());
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleAuthUpdateResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 4, (short) 3);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 calls onStart. Everything else reaches onSuccess with a header, which gets the
	 * device block's code when present, plus an attachment when a record came back. Stale replies
	 * and exceptions get a network-failure header and no attachment.
	 */
	private void handleAuthUpdateResponse(String text, String key,
			LoginCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onSuccess(networkErrorResult(), null);
				reportLogin((byte) -1, (short) 4, (short) 3);
			} else if (status == 0) {
				if (callback != null)
					callback.onStart();
				reportLogin(status, (short) 4, (short) 3);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock sessionStatus = bundle.getFooterBlock();
				TlvRecord imageList = bundle.getRecord();

				TlvDeviceBlock device = bundle.getDeviceBlock();
				if (sessionStatus != null) {
					header = buildResultFromTlv(status, sessionStatus);
				} else {
					header = errorResult(status);
				}
				if (device != null)
					header.setCode(device.getCode());
				Attachment extraInfo = null;
				if (imageList != null) {
					extraInfo = buildTokenInfo(imageList);
				}
				if (callback != null)
					callback.onSuccess(header, extraInfo);
				reportLogin(status, (short) 4, (short) 3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onSuccess(networkErrorResult(), null);
			reportLogin((byte) -2, (short) 4, (short) 3);
		}
	}

	/**
	 * cmdId 4, subCmdId 4, sending the payload as account id.
	 */
	public void sendPasswordResetCode(String payload,
			final CaptchaCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 4,
						(short) 4, appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeAccountId(this.packet, payload);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handlePasswordResetResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 4, (short) 4);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 hands the device block's code to onSuccess. Other outcomes pass a header, carrying
	 * the device code when present, to the same method name.
	 */
	private void handlePasswordResetResponse(String text, String key,
			CaptchaCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			byte status = deviceInfo.getChannel();
			TlvBundle bundle = response.getTlvBundle();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onSuccess(networkErrorResult());
				reportLogin((byte) -1, (short) 4, (short) 4);
			} else if (status == 0) {
				if (callback != null)
					callback.onSuccess(bundle.getDeviceBlock().getCode());
				reportLogin(status, (short) 4, (short) 4);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock sessionStatus = bundle.getFooterBlock();
				TlvDeviceBlock device = bundle.getDeviceBlock();
				if (sessionStatus != null) {
					header = buildResultFromTlv(status, sessionStatus);
				} else {
					header = errorResult(status);
				}
				if (device != null)
					header.setCode(device.getCode());
				if (callback != null)
					callback.onSuccess(header);
				reportLogin(status, (short) 4, (short) 4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onSuccess(networkErrorResult());
			}
			reportLogin((byte) -2, (short) 4, (short) 4);
		}
	}

	// Returns the part of the QR link after the key prefix, or null.
	public String extractQrKey(String url) {
		// Example: for a link made of this prefix followed by "abc123", indexOf returns 0 and the
		// result is "abc123". If the prefix sits later in the string, only the text after it is
		// returned.
		final String PREFIX = "http://qr.m.example/p?k=";
		String key = null;
		// Null or empty input, or input without the prefix, leaves key null.
		if (url != null && url.length() != 0) {
			int pos = url.indexOf(PREFIX);
			if (pos >= 0 && pos <= url.length()) {
				key = url.substring(pos + PREFIX.length());
			}
		}
		return key;
	}

	/**
	 * QR login with cmdId 7, subCmdId 3, sending the payload as QR key.
	 */
	public void sendQrLogin(String payload, final VerifyCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 7, (short) 3,
						appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeQrKey(this.packet, payload);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleQrLoginResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 7, (short) 3);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 passes the status-info, check-info and secret-block values to onCodeChecked, which
	 * assumes all three are present. Other statuses pass a header and buildExtraInfo's token (null
	 * unless both source blocks are present) to onResult.
	 */
	private void handleQrLoginResponse(String text, String key,
			VerifyCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onResult(networkErrorResult(), null);
				reportLogin((byte) -1, (short) 7, (short) 3);
			} else if (status == 0) {
				if (callback != null)
					callback.onCodeChecked(bundle.getStatusInfo().getValue(),
							bundle.getCheckInfo().getValue(), bundle.getSecretBlock().getValue());
				reportLogin(status, (short) 7, (short) 3);
			} else {
				Token extraInfo = buildExtraInfo(bundle.getStatusInfo(),
						bundle.getSecretBlock());
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				callback.onResult(header, extraInfo);
				reportLogin(status, (short) 7, (short) 3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onResult(networkErrorResult(), null);
			reportLogin((byte) -2, (short) 7, (short) 3);
		}
	}

	/**
	 * Delegates to sendSecureLogin with the stored A2 and pin read at call time.
	 */
	public void loginWithCurrentAccount(String payload,
			final ProfileCallback callback) {
		sendSecureLogin(payload, getA2(), getPin(), callback);
	}

	/**
	 * cmdId 7, subCmdId 6, sending the payload as QR key. Its reply goes through
	 * handleSecureLoginResponse, so the handler's reports are filed under cmdId 7, subCmdId 4. The
	 * transport error path sends no report.
	 */
	public void sendVerifyCode(String payload, final ProfileCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onProfileError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 7, (short) 6,
						appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeQrKey(this.packet, payload);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleSecureLoginResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onProfileError(text);
						}
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onProfileError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * cmdId 7, subCmdId 4, writing the given a2 and pin rather than the stored ones, plus the
	 * payload as QR key.
	 */
	public void sendSecureLogin(String payload, String a2, String pin,
			final ProfileCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onProfileError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 7, (short) 4,
						appInfo, this.sequence));
				PacketWriter.writeGuid(this.packet, getGuidInfo());
				PacketWriter.writeAppInfo(this.packet, this.appInfo,
						DeviceUtil.getDeviceInfo(this.context));
				PacketWriter.writeA2(this.packet, a2);
				PacketWriter.writePin(this.packet, pin);
				PacketWriter.writeQrKey(this.packet, payload);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleSecureLoginResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onProfileError(text);
						}
						reportLogin((byte) -1, (short) 7, (short) 4);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onProfileError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Shared by sendVerifyCode and sendSecureLogin. Status 0 calls onProfileStart. Other statuses
	 * pass a header and the buildExtraInfo token to onProfileLoaded. Stored credentials are not
	 * touched.
	 */
	private void handleSecureLoginResponse(String text, String key,
			ProfileCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onProfileLoaded(networkErrorResult(), null);
				reportLogin((byte) -1, (short) 7, (short) 4);
			} else if (status == 0) {
				if (callback != null)
					callback.onProfileStart();
				reportLogin(status, (short) 7, (short) 4);
			} else {
				Token extraInfo = buildExtraInfo(bundle.getStatusInfo(),
						bundle.getSecretBlock());
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				callback.onProfileLoaded(header, extraInfo);
				reportLogin(status, (short) 7, (short) 4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null) {
				callback.onProfileLoaded(networkErrorResult(), null);
			}
			reportLogin((byte) -2, (short) 7, (short) 4);
		}
	}

	/**
	 * Token login with cmdId 2, subCmdId 12. The packet holds only the token payload: no GUID, app
	 * info or device info.
	 */
	public void loginWithToken(String payload, SmsCallback callback) {
		try {
			if (!beginRequest()) {
				if (callback != null)
					callback.onError(ErrorUtil.format(-103, "系统繁忙，请稍后再试!"));
			} else {
				this.sequence++;
				this.packet = new RequestPacket();
				this.packet.setHeader(PacketWriter.createHeader((short) 2,
						(short) 12, appInfo, this.sequence));
				PacketWriter.writeToken(this.packet, payload);
				final String key = CryptoUtil.generateKey();
				byte[] raw = this.packet.toBytes();
				String content = CryptoUtil.encrypt(raw, key);
				requestStartTime = System.currentTimeMillis();
				AjaxRequest ajax = new AjaxRequest(1,
						UrlConfig.getLoginUrl("applogin_v2", userInfoEnabled),
						this.context);
				ajax.setContentType(2);
				ajax.setEncrypted(true);
				ajax.setBody(content);
				ajax.send();
				ajax.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess(String text) {
						requesting = false;
						handleTokenLoginResponse(text, key, callback);
					}
				});
				ajax.setErrorListener(new ErrorListener() {
					@Override
					public void onError(String text) {
						requesting = false;
						if (callback != null) {
							callback.onError(text);
						}
						reportLogin((byte) -1, (short) 2, (short) 12);
					}
				});
			}
		} catch (Exception ex) {
			requesting = false;
			ex.printStackTrace();
			if (callback != null)
				callback.onError(ErrorUtil.format(-102, "矮油，程序出错了!"));
		}
	}

	/**
	 * Status 0 stores whatever credentials the reply carries, with a null account and no password
	 * change, then calls onSent without checking that A2 and pin arrived. Other statuses pass a
	 * header to onVerified.
	 */
	private void handleTokenLoginResponse(String text, String key,
			SmsCallback callback) {
		try {
			byte[] raw = CryptoUtil.decrypt(text, key);
			ResponsePacket response = new ResponsePacket(raw);
			DeviceInfo deviceInfo = response.getDeviceInfo();
			TlvBundle bundle = response.getTlvBundle();
			byte status = deviceInfo.getChannel();
			if (!isSequenceMatch(deviceInfo.getHeight())) {
				if (callback != null)
					callback.onVerified(networkErrorResult());
				reportLogin((byte) -1, (short) 2, (short) 12);
			} else if (status == 0) {
				this.saveLoginResult(bundle, null, null, false);
				if (callback != null) {
					callback.onSent();
				}
				reportLogin(status, (short) 2, (short) 12);
			} else {
				ResponseHeader header = null;
				TlvFooterBlock statusInfo = bundle.getFooterBlock();
				if (statusInfo != null) {
					header = buildResultFromTlv(status, statusInfo);
				} else {
					header = errorResult(status);
				}
				callback.onVerified(header);
				reportLogin(status, (short) 2, (short) 12);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onVerified(networkErrorResult());
			reportLogin((byte) -2, (short) 2, (short) 12);
		}
	}
}
