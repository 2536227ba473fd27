package com.iflytek.yd.speech.msc.interfaces;

/**
 * Kind of user data uploaded to the cloud recognizer; its name is the scene id of the upload.
 */
public enum MscUploadType {
	contact
}
