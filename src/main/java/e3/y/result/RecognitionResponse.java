/*
 * Plain data holder that Gson fills from a JSON recognition message and that callers read through
 * getters. The top level carries two blocks: a TaskStatus with a numeric code, status text and
 * several identifiers, and a Result with one sentence's text, timing, ordering counters and
 * alternative text forms. A Result can nest a Sentence2 under the stash_result key, whose keys are
 * camelCase rather than snake_case. No method does more than get or set one field, so no call
 * order is needed and no state is shared between instances.
 */
package e3.y.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecognitionResponse {

    /**
     * Both blocks stay null when their key is absent from the parsed JSON, so callers must check
     * them before reading nested fields.
     */
    private TaskStatus status;
    private Result result;

    public TaskStatus getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {

        @SerializedName("sentence_id")
        private String sentenceId;

        /**
         * Read into an int, while duration just below is a double; the code fixes no unit for
         * either.
         */
        @SerializedName("begin_time")
        private int beginTime;
        private double duration;
        private String text;
        private String transcript;
        private int segment;
        private int sequence;
        @SerializedName("gender_score")
        private double genderScore;

        @SerializedName("audio_extra_info")
        private String audioExtraInfo;
        @SerializedName("unfixed_result")
        private String unfixedResult;
        @SerializedName("fixed_result")
        private String fixedResult;
        /**
         * Holds a whole nested JSON object rather than a string, parsed into a Sentence2.
         */
        @SerializedName("stash_result")
        private Sentence2 stashResult;

        private int index;
        /**
         * Typed as Object, so Gson fills the list with its generic forms: JSON objects become
         * maps, numbers become Double and text becomes String, and callers must cast each element.
         */
        private List<Object> words;

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public double getDuration() {
            return duration;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public String getText() {
            return text;
        }

        public void setUnfixedResult(String unfixedResult) {
            this.unfixedResult = unfixedResult;
        }

        public int getIndex() {
            return index;
        }

        public String getTranscript() {
            return transcript;
        }

        public String getSentenceId() {
            return sentenceId;
        }

        public Sentence2 getStashResult() {
            return stashResult;
        }

        public int getSegment() {
            return segment;
        }

        public int getSequence() {
            return sequence;
        }

        public String getUnfixedResult() {
            return unfixedResult;
        }

        public List<Object> getWords() {
            return words;
        }

        public void setWords(List<Object> words) {
            this.words = words;
        }

        public int getBeginTime() {
            return beginTime;
        }

        public void setSegment(int segment) {
            this.segment = segment;
        }

        public void setTranscript(String transcript) {
            this.transcript = transcript;
        }

        public void setSentenceId(String sentenceId) {
            this.sentenceId = sentenceId;
        }

        public double getGenderScore() {
            return genderScore;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public void setFixedResult(String fixedResult) {
            this.fixedResult = fixedResult;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getFixedResult() {
            return fixedResult;
        }

        public void setStashResult(Sentence2 stashResult) {
            this.stashResult = stashResult;
        }

        public void setGenderScore(double genderScore) {
            this.genderScore = genderScore;
        }

        public String getAudioExtraInfo() {
            return audioExtraInfo;
        }

        public void setAudioExtraInfo(String audioExtraInfo) {
            this.audioExtraInfo = audioExtraInfo;
        }
    }

    /**
     * Mirrors a sentence object whose JSON keys are camelCase, so each annotation repeats its
     * field name; sentenceId is an int here, whereas Result.sentenceId is a String.
     */
    public class Sentence2 {
        @SerializedName("sentenceId")
        private int sentenceId;
        @SerializedName("beginTime")
        private int beginTime;
        @SerializedName("text")
        private String text;
        @SerializedName("fixedText")
        private String fixedText;
        @SerializedName("unfixedText")
        private String unfixedText;
        @SerializedName("currentTime")
        private int currentTime;
        /**
         * Like Result.words, the elements arrive as Gson's untyped maps, Doubles or Strings.
         */
        @SerializedName("words")
        private List<Object> words;

        public int getBeginTime() {
            return beginTime;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSentenceId(int sentenceId) {
            this.sentenceId = sentenceId;
        }

        public int getSentenceId() {
            return sentenceId;
        }

        public String getText() {
            return text;
        }

        public String getUnfixedText() {
            return unfixedText;
        }

        public List<Object> getWords() {
            return words;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public int getCurrentTime() {
            return currentTime;
        }

        public String getFixedText() {
            return fixedText;
        }

        public void setFixedText(String fixedText) {
            this.fixedText = fixedText;
        }

        public void setCurrentTime(int currentTime) {
            this.currentTime = currentTime;
        }

        public void setUnfixedText(String unfixedText) {
            this.unfixedText = unfixedText;
        }

        public void setWords(List<Object> words) {
            this.words = words;
        }
    }

    /**
     * Status block of the message: sessionId and requestId carry no annotation, so they are only
     * filled when the JSON spells those keys exactly as the field names.
     */
    public static class TaskStatus {
        /**
         * Stays 0 when the key is missing; the code itself gives no meaning to any value.
         */
        private int code;
        @SerializedName("status_text")
        private String statusText;
        private String sessionId;
        private String requestId;
        @SerializedName("message_id")
        private String messageId;
        @SerializedName("task_id")
        private String taskId;

        public void setCode(int code) {
            this.code = code;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getRequestId() {
            return requestId;
        }

        public int getCode() {
            return code;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }
    }

}
