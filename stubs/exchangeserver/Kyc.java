package exchangeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;

/**
 * Identity verification (the app's KycApiService and BigTradingVerifyApiService): each user's
 * nationality (seed.json's "kyc") and levels. A level sent goes under review and is decided
 * "reviewSeconds" later by a rule on what was sent: a mainland ID number must pass its check digit,
 * a document number is 5 to 20 letters or digits and names hold no digits, level 2 needs an adult
 * and pictures that are images and not the same picture twice, level 3 and the large-trading
 * verification need each of their clips uploaded. Pictures and clips are put by PUT under the
 * object keys the upload grants name; the OCR stand-in reads no text from a picture: it checks that
 * the file is an image and answers with the name and number level 1 holds, the issuing office of
 * the number's region and ten years from the day of the upload.
 */
final class Kyc {

    private static final String BUCKET = "kyc";

    private final ExchangeServer exchange;
    private final JSONObject seed;
    private final Map<Accounts.User, Person> people = new HashMap<>();
    /** Upload grants by id: the object key. */
    private final Map<Long, String> grants = new HashMap<>();
    private long nextId = 5001;

    Kyc(ExchangeServer exchange) {
        this.exchange = exchange;
        seed = exchange.seed.getJSONObject("kyc");
    }

    private static final class Level {
        int level;
        int levelFlag;
        long kycId;
        String info;
        String failReason;
        /** When the review ends, and the reason it refuses (null: it passes). */
        long decideAt;
        String verdict;
    }

    private static final class Person {
        String countryId;
        boolean reAuthFlag;
        int reAuthTimes;
        final List<Level> levels = new ArrayList<>();
        /** Level 3 video sessions: each clip's key and whether its upload was reported; the last one opened takes the clips. */
        String session;
        final Map<String, Map<String, Boolean>> sessions = new HashMap<>();
        /** The large-trading verification: status as the app reads it, its clips, its refusal. */
        int bigStatus;
        final Map<Long, Boolean> bigClips = new LinkedHashMap<>();
        long bigDecideAt;
        String bigVerdict;
    }

    // region state

    private synchronized Person person(Accounts.User user) {
        Person person = people.get(user);
        if (person == null) {
            person = new Person();
            for (Object item : seed.getJSONArray("people")) {
                JSONObject seeded = (JSONObject) item;
                if (seeded.getString("user").equals(user.email != null ? user.email : user.phone)) {
                    person.countryId = seeded.getString("countryId");
                    JSONArray passed = seeded.getJSONArray("passed");
                    for (int i = 0; passed != null && i < passed.size(); i++) {
                        Level level = new Level();
                        level.level = i + 1;
                        level.levelFlag = 2;
                        level.kycId = nextId++;
                        level.info = passed.getJSONObject(i).toJSONString();
                        person.levels.add(level);
                    }
                }
            }
            person.reAuthTimes = seed.getIntValue("reAuthTimes");
            people.put(user, person);
        }
        long now = System.currentTimeMillis();
        for (Level level : person.levels) {
            if (level.levelFlag == 1 && now >= level.decideAt) {
                level.levelFlag = level.verdict == null ? 2 : 3;
                level.failReason = level.verdict;
            }
        }
        if (person.bigStatus == 1 && now >= person.bigDecideAt) {
            person.bigStatus = person.bigVerdict == null ? 2 : 3;
        }
        return person;
    }

    private static Level level(Person person, int number) {
        for (Level level : person.levels) {
            if (level.level == number) {
                return level;
            }
        }
        return null;
    }

    /** Puts a level under review (or started, for the first China level-2 step) with its verdict. */
    private synchronized Level send(Person person, int number, JSONObject info, int flag, String verdict) throws ApiError {
        Level previous = level(person, number - 1);
        if (number > 1 && (previous == null || previous.levelFlag != 2)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Level " + (number - 1) + " is not verified yet");
        }
        Level level = level(person, number);
        if (level != null && (level.levelFlag == 1 || level.levelFlag == 2)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Level " + number + " is already " + (level.levelFlag == 1 ? "under review" : "verified"));
        }
        if (level == null) {
            level = new Level();
            level.level = number;
            level.kycId = nextId++;
            person.levels.add(level);
        }
        level.levelFlag = flag;
        level.info = info == null ? null : info.toJSONString();
        level.failReason = null;
        level.verdict = verdict;
        level.decideAt = System.currentTimeMillis() + seed.getLongValue("reviewSeconds") * 1000;
        return level;
    }

    private JSONObject infos(Call call) throws ApiError {
        Person person = person(call.user());
        JSONObject personal = new JSONObject(true);
        personal.put("countryId", person.countryId);
        personal.put("reAuthFlag", person.reAuthFlag);
        personal.put("reAuthTimes", person.reAuthTimes);
        personal.put("newView", false);
        personal.put("manualFlag", false);
        JSONArray kycInfo = new JSONArray();
        JSONArray tips = seed.getJSONArray("passTips");
        for (Level level : person.levels) {
            JSONObject item = new JSONObject(true);
            item.put("level", level.level);
            item.put("levelFlag", level.levelFlag);
            item.put("faceStatus", 0);
            item.put("kycId", level.kycId);
            item.put("info", level.info);
            item.put("failReason", level.failReason);
            item.put("passTip1", tips.getJSONArray(level.level - 1).getString(0));
            item.put("passTip2", tips.getJSONArray(level.level - 1).getString(1));
            kycInfo.add(item);
        }
        personal.put("kycInfo", kycInfo);
        JSONObject data = new JSONObject(true);
        data.put("personal", personal);
        return data;
    }

    // endregion

    // region rules

    private JSONObject country(String id) throws ApiError {
        for (Object item : seed.getJSONArray("countries")) {
            JSONObject country = (JSONObject) item;
            if (country.getString("id").equals(id)) {
                if (!country.getBooleanValue("enable")) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "Verification is not offered in " + country.getString("displayName"));
                }
                return country;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such country: " + id);
    }

    private static String need(JSONObject form, String name) throws ApiError {
        String value = form == null ? null : form.getString(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Missing parameter: " + name);
        }
        return value.trim();
    }

    /** Why a mainland resident ID number is wrong (18 characters, a birth date, ISO 7064 MOD 11-2), or null. */
    static String idCardFault(String number) {
        if (!number.matches("\\d{17}[\\dXx]")) {
            return "An ID card number has 17 digits and a check digit";
        }
        try {
            LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return "The ID card number holds no birth date";
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        char check = "10X98765432".charAt(sum % 11);
        return Character.toUpperCase(number.charAt(17)) == check ? null : "The ID card number fails its check digit";
    }

    private static String documentFault(String firstName, String lastName, String number) {
        if ((firstName + lastName).matches(".*\\d.*")) {
            return "A name holds no digits";
        }
        return number.matches("[A-Za-z0-9]{5,20}") ? null : "A document number is 5 to 20 letters or digits";
    }

    // endregion

    // region level 1 and 2

    private Object levelFirst(Call call) throws ApiError {
        Person person = person(call.user());
        String countryId = call.need("countryId");
        country(countryId);
        JSONObject form = call.params.getJSONObject("form");
        String verdict;
        if (form != null && form.containsKey("fullName")) {
            if (!"CN".equals(countryId)) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "A resident ID card verifies nationals of China only");
            }
            need(form, "fullName");
            verdict = idCardFault(need(form, "idCard"));
        } else {
            int type = form == null ? -1 : form.getIntValue("certificateType");
            if (type != 0 && type != 2) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No such document type: " + type);
            }
            verdict = documentFault(need(form, "firstName"), need(form, "lastName"), need(form, "passportNo"));
        }
        synchronized (this) {
            send(person, 1, form, 1, verdict);
            person.countryId = countryId;
        }
        return null;
    }

    private JSONObject uploadAuth(Call call) throws ApiError {
        call.user();
        JSONObject grant = credentials();
        synchronized (this) {
            long id = nextId++;
            String key = "image/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            grants.put(id, key);
            grant.put("id", id);
            grant.put("path", key);
        }
        return grant;
    }

    private JSONObject credentials() {
        JSONObject grant = new JSONObject(true);
        // A host name, not an address: the object store's client sends no Host header to an IP address.
        grant.put("endpoint", exchange.baseUrl().replace("127.0.0.1", "localhost"));
        grant.put("bucketName", BUCKET);
        grant.put("accessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8));
        grant.put("accessKeySecret", UUID.randomUUID().toString());
        grant.put("securityToken", UUID.randomUUID().toString());
        return grant;
    }

    /** The bytes put under a granted key, or an error when nothing was put there. */
    private byte[] uploaded(String key) throws ApiError {
        byte[] bytes = exchange.uploaded(key);
        if (bytes == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Nothing was uploaded for " + key);
        }
        return bytes;
    }

    private static boolean isImage(byte[] bytes) {
        return bytes.length > 4 && ((bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8
                || (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G');
    }

    private Object imageCallback(Call call, boolean ocr) throws ApiError {
        Person person = person(call.user());
        long id = call.number("id", 0);
        String key;
        synchronized (this) {
            key = grants.get(id);
        }
        if (key == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such upload: " + id);
        }
        if (!isImage(uploaded(key))) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The file is not a picture");
        }
        int type = (int) call.number("imageType", 0);
        JSONObject image = new JSONObject(true);
        image.put("imageId", id);
        image.put("imageType", type);
        image.put("imagePath", exchange.baseUrl() + "/" + BUCKET + "/" + key);
        image.put("name", call.text("fileName"));
        if (ocr) {
            Level first = level(person, 1);
            JSONObject form = first == null || first.info == null ? new JSONObject() : JSON.parseObject(first.info);
            String number = form.getString("idCard");
            if (type == 1) {
                image.put("idcardName", form.getString("fullName"));
                image.put("idcardNumber", number);
            } else {
                image.put("idcardIssue", number == null ? null : "Public Security Bureau " + number.substring(0, 6));
                image.put("idcardExpireDate", LocalDate.now().plusYears(10).toString());
            }
        }
        return image;
    }

    /** The images a level-2 request sends, each checked to be an upload of this server that holds a picture. */
    private List<String> images(JSONArray images, int... types) throws ApiError {
        List<String> keys = new ArrayList<>();
        List<Integer> missing = new ArrayList<>();
        for (int type : types) {
            missing.add(type);
        }
        for (Object item : images == null ? new JSONArray() : images) {
            JSONObject image = (JSONObject) item;
            String key;
            synchronized (this) {
                key = grants.get(image.getLongValue("imageId"));
            }
            if (key == null) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No such upload: " + image.getLongValue("imageId"));
            }
            uploaded(key);
            keys.add(key);
            missing.remove(Integer.valueOf(image.getIntValue("imageType")));
        }
        if (!missing.isEmpty()) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Missing picture of type " + missing.get(0));
        }
        return keys;
    }

    /** Refuses pictures that are not images or the same picture sent twice. */
    private String picturesFault(List<String> keys) throws ApiError {
        List<byte[]> seen = new ArrayList<>();
        for (String key : keys) {
            byte[] bytes = uploaded(key);
            if (!isImage(bytes)) {
                return "A picture sent is not an image";
            }
            for (byte[] other : seen) {
                if (Arrays.equals(other, bytes)) {
                    return "The same picture was sent twice";
                }
            }
            seen.add(bytes);
        }
        return null;
    }

    private Object levelSecondOne(Call call) throws ApiError {
        Person person = person(call.user());
        List<String> keys = images(call.params.getJSONArray("images"), 1, 2);
        String fault = picturesFault(keys);
        JSONObject info = new JSONObject(true);
        info.put("images", call.params.getJSONArray("images"));
        Level level = send(person, 2, info, 0, fault);
        JSONObject data = new JSONObject(true);
        data.put("kycId", level.kycId);
        return data;
    }

    private Object levelSecondTwo(Call call) throws ApiError {
        Person person = person(call.user());
        Level level;
        synchronized (this) {
            level = level(person, 2);
        }
        if (level == null || level.levelFlag != 0 || level.kycId != call.number("kycId", 0)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No ID card record " + call.text("kycId") + " waits for its hand-held photo");
        }
        List<String> keys = images(call.params.getJSONArray("images"), 3);
        for (Object item : JSON.parseObject(level.info).getJSONArray("images")) {
            synchronized (this) {
                keys.add(grants.get(((JSONObject) item).getLongValue("imageId")));
            }
        }
        String fault = level.verdict != null ? level.verdict : picturesFault(keys);
        send(person, 2, JSON.parseObject(level.info), 1, fault);
        return null;
    }

    private Object levelSecondIntl(Call call) throws ApiError {
        Person person = person(call.user());
        JSONObject form = call.params.getJSONObject("form");
        need(form, "firstName");
        need(form, "lastName");
        need(form, "passportNo");
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(need(form, "birthDay").substring(0, 10));
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not a date: birthDay=" + form.getString("birthDay"));
        }
        List<String> keys = images(form.getJSONArray("images"));
        if (keys.isEmpty()) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Missing parameter: images");
        }
        String fault = birthday.plusYears(18).isAfter(LocalDate.now()) ? "Applicants must be 18 or older" : picturesFault(keys);
        send(person, 2, form, 1, fault);
        return null;
    }

    private Object authAgain(Call call) throws ApiError {
        Person person = person(call.user());
        synchronized (this) {
            if (!person.reAuthFlag || person.reAuthTimes <= 0) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No re-verification is open");
            }
            person.reAuthTimes--;
            person.reAuthFlag = false;
            person.levels.clear();
        }
        return null;
    }

    // endregion

    // region video

    private JSONObject videoAuth(Call call) throws ApiError {
        Person person = person(call.user());
        Map<String, Boolean> clips;
        synchronized (this) {
            clips = person.sessions.get(person.session);
        }
        if (clips == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No video session was opened");
        }
        JSONObject grant = credentials();
        String videoId = "video/" + UUID.randomUUID().toString().replace("-", "") + ".mp4";
        synchronized (this) {
            clips.put(videoId, false);
        }
        grant.put("videoId", videoId);
        return grant;
    }

    private Object levelThird(Call call) throws ApiError {
        Person person = person(call.user());
        Map<String, Boolean> clips;
        synchronized (this) {
            clips = person.sessions.get(call.need("authId"));
        }
        if (clips == null || clips.isEmpty()) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No clips in video session " + call.text("authId"));
        }
        String fault = null;
        for (Map.Entry<String, Boolean> clip : clips.entrySet()) {
            if (!clip.getValue() || exchange.uploaded(clip.getKey()) == null) {
                fault = "A clip of the video did not arrive";
            }
        }
        send(person, 3, null, 1, fault);
        return new JSONObject();
    }

    private Object bigSubmit(Call call) throws ApiError {
        Person person = person(call.user());
        JSONArray ids = JSON.parseArray(call.need("videoIds"));
        synchronized (this) {
            if (person.bigStatus != 4) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No verification was started");
            }
            String fault = ids.size() < seed.getIntValue("bigTradingClips") ? "Every clip must be recorded" : null;
            for (Object id : ids) {
                Boolean done = person.bigClips.get(((Number) id).longValue());
                if (done == null || !done) {
                    fault = "A clip of the video did not arrive";
                }
            }
            person.bigStatus = 1;
            person.bigVerdict = fault;
            person.bigDecideAt = System.currentTimeMillis() + seed.getLongValue("reviewSeconds") * 1000;
        }
        return 1;
    }

    // endregion

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("GET", "/v3/users/mobile/kyc/infos", this::infos);
        e.on("GET", "/v3/users/support/kycCountries", call -> seed.getJSONArray("countries"));
        e.on("GET", "/v3/users/mobile/kyc/auth-again", this::authAgain);
        e.on("POST", "/v3/users/mobile/kyc/level-first", this::levelFirst);
        e.on("GET", "/v3/users/kyc/clientUploadImageAuth", this::uploadAuth);
        e.on("POST", "/v3/users/kyc/callbackForClientUploadImage", call -> imageCallback(call, false));
        e.on("POST", "/v3/users/kyc/callbackForClientUploadImageOCR", call -> imageCallback(call, true));
        e.on("POST", "/v3/users/mobile/kyc/level-second-one", this::levelSecondOne);
        e.on("POST", "/v3/users/mobile/kyc/level-second-two", this::levelSecondTwo);
        e.on("POST", "/v3/users/mobile/kyc/level-second", this::levelSecondIntl);
        e.on("POST", "/v3/users/mobile/kyc/video-authInfo", call -> {
            Person person = person(call.user());
            String authId = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                person.sessions.put(authId, new LinkedHashMap<>());
                person.session = authId;
            }
            JSONObject data = new JSONObject(true);
            data.put("authId", authId);
            return data;
        });
        e.on("POST", "/v3/users/mobile/kyc/video-auth", this::videoAuth);
        e.on("POST", "/v3/users/mobile/kyc/video-callback", call -> {
            Person person = person(call.user());
            synchronized (this) {
                Map<String, Boolean> clips = person.sessions.get(call.need("authId"));
                if (clips == null || !clips.containsKey(call.need("videoId"))) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "No such clip: " + call.text("videoId"));
                }
                clips.put(call.text("videoId"), call.number("status", 0) == 1);
            }
            return null;
        });
        e.on("POST", "/v3/users/mobile/kyc/level-third", this::levelThird);
        e.on("GET", "/v3/users/mobile/kyc/big-trading/status", call -> {
            Person person = person(call.user());
            JSONObject data = new JSONObject(true);
            data.put("status", person.bigStatus);
            data.put("rejectReason", person.bigStatus == 3 ? person.bigVerdict : null);
            return data;
        });
        e.on("GET", "/v3/users/mobile/kyc/big-trading/need", call -> {
            JSONObject data = new JSONObject(true);
            data.put("pass", person(call.user()).bigStatus == 2);
            return data;
        });
        e.on("POST", "/v3/users/mobile/kyc/big-trading/init", call -> {
            Person person = person(call.user());
            synchronized (this) {
                Level third = level(person, 3);
                if (third == null || third.levelFlag != 2) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "Level 3 is not verified yet");
                }
                person.bigStatus = 4;
                person.bigClips.clear();
            }
            return null;
        });
        e.on("POST", "/v3/users/mobile/kyc/big-trading/video-auth", call -> {
            Person person = person(call.user());
            JSONObject grant = credentials();
            synchronized (this) {
                long id = nextId++;
                person.bigClips.put(id, false);
                grant.put("videoId", "big-trading/" + id + ".mp4");
                grant.put("verifyTradeVideoId", id);
            }
            return grant;
        });
        e.on("POST", "/v3/users/mobile/kyc/big-trading/video-callback", call -> {
            Person person = person(call.user());
            long id = call.number("verifyTradeVideoId", 0);
            synchronized (this) {
                if (!person.bigClips.containsKey(id)) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "No such clip: " + id);
                }
                person.bigClips.put(id, call.number("status", 0) == 1 && exchange.uploaded("big-trading/" + id + ".mp4") != null);
                // 1 when the clip arrived, 0 when it did not.
                return person.bigClips.get(id) ? 1 : 0;
            }
        });
        e.on("POST", "/v3/users/mobile/kyc/big-trading/submit", this::bigSubmit);
    }
}
