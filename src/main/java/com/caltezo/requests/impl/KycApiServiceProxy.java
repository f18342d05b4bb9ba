/*
 * Implements the KYC service calls by building one HTTP request per method on top of
 * RequestFactory, using the RequestConfig given at construction. Each method fills two fresh maps:
 * pathParams holds values named by placeholders in the path, and bodyParams holds the payload. It
 * then sets the path, a method code and a body type code, and passes a fastjson TypeReference so
 * the reply is parsed into the matching BaseResp generic type. No state beyond the config is kept
 * between calls, so the methods can be called in any order and from separate flows.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.KycListResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.CountryBean;
import com.caltezo.kyc.bean.IdCardHoldBody;
import com.caltezo.kyc.bean.ImageInfo;
import com.caltezo.kyc.bean.IntlKycLevel2Body;
import com.caltezo.kyc.bean.KycInfoListBean;
import com.caltezo.kyc.bean.KycLevel3Bean;
import com.caltezo.kyc.bean.KycLevel3Body;
import com.caltezo.kyc.bean.OSSSucceedReq;
import com.caltezo.kyc.bean.OSSVerifyResp;
import com.caltezo.kyc.bean.OkexKycLevel1ChinaBody;
import com.caltezo.kyc.bean.OkexKycLevel1IntlBody;
import com.caltezo.kyc.bean.OkexKycLevel2Bean;
import com.caltezo.kyc.bean.OkexKycLevel2Body;
import com.caltezo.kyc.bean.ProvinceBean;
import com.caltezo.kyc.bean.RecordDisclaimerBean;
import com.caltezo.kyc.bean.RecordUploadAuthBean;
import com.caltezo.kyc.bean.RecordUploadAuthBody;
import com.caltezo.kyc.bean.RecordUploadCallBackBody;
import com.caltezo.kyc.business.IdentityTypeConfigBean;
import com.caltezo.kyc.business.IdentityTypeConfigBody;
import com.caltezo.kyc.business.IntlFaceUrlBean;
import com.caltezo.kyc.business.IntlKycLevel2AddressBody;
import com.caltezo.kyc.business.IntlKycLevel2IdentityBody;
import com.caltezo.kyc.business.IntlKycLevel2InfoBody;
import com.caltezo.kyc.net.KycApiService;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method returns the Flowable from RequestFactory's request call as it is, with no mapping,
 * retry or error handling of its own.
 */
public class KycApiServiceProxy implements KycApiService {
	/**
	 * Shared by all calls; each method starts its own chain with RequestFactory.create(mConfig)
	 * instead of reusing a builder, so path and code settings from one request are not carried
	 * into the next.
	 */
	private final RequestConfig mConfig;

	/**
	 * The config is stored as given, with no null check at this point.
	 */
	public KycApiServiceProxy(final RequestConfig config) {
		mConfig = config;
	}

	@Override
	public Flowable<BaseResp<KycListResp>> loadKycInfo() {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();

		// Both maps stay empty, so nothing is sent besides the path; getKycInfo uses the same path
		// and codes and differs only in parsing the reply as KycInfoListBean instead of
		// KycListResp.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/infos")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<KycListResp>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<KycInfoListBean>> getKycInfo() {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();

		// The anonymous TypeReference subclass lets fastjson see the full nested generic type,
		// which a plain class literal would erase.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/infos")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<KycInfoListBean>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<?>> setReAuthStatus() {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();

		// The wildcard BaseResp<?> gives callers the response envelope with no declared data type,
		// so only its common fields can be relied on.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/auth-again")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<?>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitOkexKycLevel1China(final OkexKycLevel1ChinaBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		// The whole body object is the only entry in bodyParams; loadFaceUrl, by contrast, adds a
		// single named field.
		bodyParams.put("", body);

		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/level-first")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitOkexKycLevel1Intl(final OkexKycLevel1IntlBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// Same path and codes as submitOkexKycLevel1China; only the Java type of the body passed
		// in differs.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/level-first")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<ArrayList<CountryBean>>> loadCountryList() {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();

		return RequestFactory.create(mConfig)
				.path("/v3/users/support/kycCountries")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<ArrayList<CountryBean>>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<ArrayList<ProvinceBean>>> loadProvinceList(final String countryCode) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		// The key matches the {countryCode} placeholder in the path below, so the two must be
		// renamed together.
		pathParams.put("countryCode", countryCode);

		return RequestFactory.create(mConfig)
				.path("/v3/users/support/province/{countryCode}")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<ArrayList<ProvinceBean>>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> loadFaceUrl(final long kycId) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		// Here kycId goes into the body with method code 1, while loadFaceUrlIntl puts the same id
		// into a path placeholder and uses method code 2.
		bodyParams.put("kycId", kycId);

		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/getQRCodeForFace")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<IntlFaceUrlBean>> loadFaceUrlIntl(final long kycId) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		// Matches the {kycId} placeholder in the path; a long such as 42 is boxed to Long when
		// stored in the map.
		pathParams.put("kycId", kycId);

		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/com/person/face-url/{kycId}")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<IntlFaceUrlBean>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitIntlKycLevel2(final IntlKycLevel2Body body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// Shares the level-second path and codes with submitOkexKycLevel2; the two differ only in
		// the body class.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/level-second")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitOkexKycLevel2(final OkexKycLevel2Body body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/level-second")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<OkexKycLevel2Bean>> submitOkexKycLevel2IdCard(final OkexKycLevel2Body body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// Same body class as submitOkexKycLevel2 but a different path, and the reply is parsed as
		// OkexKycLevel2Bean rather than a plain String.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/level-second-one")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<OkexKycLevel2Bean>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitOkexKycLevel2HandIdCard(final IdCardHoldBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// Takes IdCardHoldBody instead of OkexKycLevel2Body, with the level-second-two path as its
		// counterpart to level-second-one above.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/level-second-two")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<RecordDisclaimerBean>> loadRecordCerInfo() {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();

		// Unlike the other no-argument loaders, which use method code 2, this one uses code 1
		// while sending empty maps.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/video-authInfo")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<RecordDisclaimerBean>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<RecordUploadAuthBean>> loadUploadAuth(RecordUploadAuthBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// Returns RecordUploadAuthBean; sendUploadCallBack below uses the sibling video-callback
		// path with its own body type.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/video-auth")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<RecordUploadAuthBean>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> sendUploadCallBack(RecordUploadCallBackBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/video-callback")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<KycLevel3Bean>> sendThirdCallBack(KycLevel3Body body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// The body goes to the level-third path, and the reply is parsed as KycLevel3Bean rather
		// than a String.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/level-third")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<KycLevel3Bean>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<OSSVerifyResp>> getOSSVerify() {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();

		// This path and the two callbacks below sit under /v3/users/kyc without the mobile segment
		// that the other KYC paths use.
		return RequestFactory.create(mConfig)
				.path("/v3/users/kyc/clientUploadImageAuth")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<OSSVerifyResp>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<ImageInfo>> sendOSSSucceed(OSSSucceedReq req) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", req);

		// Both upload callbacks take the same OSSSucceedReq and return ImageInfo; the path, ending
		// in OCR for sendOSSOCRSucceed, is the only difference between them.
		return RequestFactory.create(mConfig)
				.path("/v3/users/kyc/callbackForClientUploadImage")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<ImageInfo>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<ImageInfo>> sendOSSOCRSucceed(OSSSucceedReq req) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", req);

		return RequestFactory.create(mConfig)
				.path("/v3/users/kyc/callbackForClientUploadImageOCR")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<ImageInfo>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitIntlKycLevel2Info(IntlKycLevel2InfoBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// Info, identity and address submissions all go to this one path with identical codes, so
		// only the body class sent tells them apart.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/com/person/level-second")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitIntlKycLevel2Identity(IntlKycLevel2IdentityBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/com/person/level-second")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<String>> submitIntlKycLevel2Address(IntlKycLevel2AddressBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/com/person/level-second")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<String>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<IdentityTypeConfigBean>> loadIdentityTypeConfig(IdentityTypeConfigBody body) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		bodyParams.put("", body);

		// Although named as a loader, it sends a body with method code 1, the same pattern as the
		// submit calls.
		return RequestFactory.create(mConfig)
				.path("/v3/users/mobile/kyc/configure/country/get")
				.method(1)
				.bodyType(1)
				.request(new TypeReference<BaseResp<IdentityTypeConfigBean>>() {
				}, pathParams, bodyParams);

	}
}
