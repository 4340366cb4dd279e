/*
 * Carries a list of certificate records across Android Parcels, each record holding a serial
 * number, validity times and an encrypted payload of four strings. CertificatesData writes its
 * list with writeList, and each CertificateEntity writes its strings followed by its nested
 * EncryptCertificateInfo. Every parcel constructor reads fields in exactly the order its
 * writeToParcel wrote them, so each pair must be changed together.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CertificatesData implements Parcelable {
    public List<CertificateEntity> data;

    public CertificatesData() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors; the two nested classes
        // do the same.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written as a Parcelable value. A null list writes a marker that reads
        // back as an empty list.
        dest.writeList(data);
    }

    protected CertificatesData(Parcel in) {
        // The list is allocated before reading, so data is never null after unparceling.
        this.data = new ArrayList<CertificateEntity>();
        // The CertificateEntity class loader lets readList find that class when it recreates the
        // elements.
        in.readList(this.data, CertificateEntity.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild CertificatesData from a Parcel and to allocate typed
     * arrays of it.
     */
    public static final Parcelable.Creator<CertificatesData> CREATOR = new Parcelable.Creator<CertificatesData>() {
        @Override
        public CertificatesData createFromParcel(Parcel source) {
            return new CertificatesData(source);
        }

        @Override
        public CertificatesData[] newArray(int size) {
            return new CertificatesData[size];
        }
    };


    public static class EncryptCertificateInfo implements Parcelable {
        public String algorithm;
        public String nonce;
        public String associated_data;
        public String ciphertext;

        public EncryptCertificateInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel constructor reads these four strings back in this same order, and
            // writeString preserves null values.
            dest.writeString(this.algorithm);
            dest.writeString(this.nonce);
            dest.writeString(this.associated_data);
            dest.writeString(this.ciphertext);
        }

        protected EncryptCertificateInfo(Parcel in) {
            this.algorithm = in.readString();
            this.nonce = in.readString();
            this.associated_data = in.readString();
            this.ciphertext = in.readString();
        }

        public static final Creator<EncryptCertificateInfo> CREATOR = new Creator<EncryptCertificateInfo>() {
            @Override
            public EncryptCertificateInfo createFromParcel(Parcel source) {
                return new EncryptCertificateInfo(source);
            }

            @Override
            public EncryptCertificateInfo[] newArray(int size) {
                return new EncryptCertificateInfo[size];
            }
        };
    }

    public static class CertificateEntity implements Parcelable {

        /**
         * 加密后证书实体
         */
        public EncryptCertificateInfo encrypt_certificate;
        /**
         * 证书启用时间
         */
        public String effective_time;
        /**
         * 证书停用时间
         */
        public String expire_time;
        /**
         * 平台证书序列号
         */
        public String serial_no;

        public CertificateEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel order is serial_no, effective_time, expire_time, then the nested payload,
            // which differs from the field declaration order. The constructor below must keep the
            // parcel order.
            dest.writeString(this.serial_no);
            dest.writeString(this.effective_time);
            dest.writeString(this.expire_time);
            // writeParcelable records the nested class name before its contents, and a null
            // encrypt_certificate reads back as null.
            dest.writeParcelable(this.encrypt_certificate, flags);
        }

        protected CertificateEntity(Parcel in) {
            this.serial_no = in.readString();
            this.effective_time = in.readString();
            this.expire_time = in.readString();
            // EncryptCertificateInfo's class loader resolves the class name that writeParcelable
            // recorded.
            this.encrypt_certificate = in.readParcelable(EncryptCertificateInfo.class.getClassLoader());
        }

        public static final Parcelable.Creator<CertificateEntity> CREATOR = new Parcelable.Creator<CertificateEntity>() {
            @Override
            public CertificateEntity createFromParcel(Parcel source) {
                return new CertificateEntity(source);
            }

            @Override
            public CertificateEntity[] newArray(int size) {
                return new CertificateEntity[size];
            }
        };
    }
}
