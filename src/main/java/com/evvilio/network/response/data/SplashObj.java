/*
 * Splash screen settings made up of a type, an image or page URL, and a duration. The fields are
 * package-private, so they are reached through getters and setters from outside the package and
 * shown by toString.
 */
package com.evvilio.network.response.data;

public class SplashObj {

    /**
     * Package-private, so classes in the same package can also read and set it directly.
     */
    int type;
    String splash_url;
    int duration;

    public int getDuration() {
        return duration;
    }

    public String getSplash_url() {
        return splash_url;
    }

    public int getType() {
        return type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSplash_url(String splash_url) {
        this.splash_url = splash_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SplashObj{" +
                "type=" + type +
                ", splash_url='" + splash_url + '\'' +
                ", duration=" + duration +
                '}';
    }
}
