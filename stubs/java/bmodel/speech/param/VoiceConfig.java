// Stand-in for bmodel.speech.param.VoiceConfig (the voice-input library, not served): what the
// recording dialog is started with (the prompt, the folder to record into, the member's key
// config) and hands back with filePath set to the recording it made.
package bmodel.speech.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.response.MemSecretConfig;

public class VoiceConfig implements Parcelable {
    public String prompt;
    public String dirPath;
    public MemSecretConfig keyConfig;
    public String filePath;

    public VoiceConfig(String prompt, String dirPath, MemSecretConfig keyConfig) {
        this.prompt = prompt;
        this.dirPath = dirPath;
        this.keyConfig = keyConfig;
    }

    protected VoiceConfig(Parcel in) {
        prompt = in.readString();
        dirPath = in.readString();
        keyConfig = in.readParcelable(MemSecretConfig.class.getClassLoader());
        filePath = in.readString();
    }

    public String getPrompt() {
        return prompt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prompt);
        dest.writeString(dirPath);
        dest.writeParcelable(keyConfig, flags);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceConfig> CREATOR = new Creator<VoiceConfig>() {
        @Override
        public VoiceConfig createFromParcel(Parcel in) {
            return new VoiceConfig(in);
        }

        @Override
        public VoiceConfig[] newArray(int size) {
            return new VoiceConfig[size];
        }
    };
}
