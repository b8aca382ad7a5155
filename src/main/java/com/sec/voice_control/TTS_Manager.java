/*
 * Wraps TextToSpeech: construction starts an asynchronous engine init, onInit sets the Russian
 * locale and speaks the message given to the constructor, and speak checks the ringer and voice
 * preferences before speakHandle chooses the audio route.
 */
package com.sec.voice_control;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.sec.includes.DSP;
import com.sec.includes.STD;

import java.util.HashMap;
import java.util.Locale;

public class TTS_Manager implements TextToSpeech.OnInitListener {
	
	Context context;
	TextToSpeech tts;
	DSP dsp;
	/**
	 * Spoken once the engine is ready; the one-argument constructor keeps this initial value.
	 */
	String message="";
	
	public TTS_Manager(Context c){
		context=c;
		dsp=new DSP();
		tts = new TextToSpeech(c, this);
	}

    public TTS_Manager(Context c, String message){
        context=c;
        dsp=new DSP();
        tts = new TextToSpeech(c, this);
        this.message=message;
    }
	
	/**
	 * With silent-mode sync on, speech plays only in the normal ringer mode and pr_tts_isVoice is
	 * ignored; otherwise pr_tts_isVoice (default true) decides.
	 */
	public void speak(String message){
		AudioManager am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);	    
           if(dsp.getBoolean("pr_tts_isSyncSilentMode",false)){
           	    int ringermode=am.getRingerMode();
           	    switch (ringermode) {
				case AudioManager.RINGER_MODE_SILENT:
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					speakHandle(message,am);
					break;
				}
           }else{
           	   if(dsp.getBoolean("pr_tts_isVoice",true))
           	       speakHandle(message,am);
           }
	}

    /**
     * With Bluetooth SCO on, the older HashMap overload routes speech to the voice-call stream;
     * otherwise the Bundle overload is used with a fixed utterance id. QUEUE_FLUSH drops anything
     * already queued.
     */
    private void speakHandle(String m,AudioManager am){
        if(am.isBluetoothScoOn()) {
            HashMap<String, String> myHashAlarm = new HashMap<String, String>();
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
            tts.speak(m,TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        }else{
            Bundle params=new Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"");
            tts.speak(m,TextToSpeech.QUEUE_FLUSH, params,"UniqueID");
        }
    }

    public TextToSpeech getTTS(){  return tts; }
	
	@Override
	public void onInit(int status) {
		String error = "";
		switch (status) {
			case TextToSpeech.ERROR:
				error = "Denotes a generic operation failure";
				break;
			case TextToSpeech.ERROR_INVALID_REQUEST:
				error = "Denotes a failure caused by an invalid request";
				break;
			case TextToSpeech.ERROR_NETWORK:
				error = "Denotes a failure caused by a network connectivity problems";
				break;
			case TextToSpeech.ERROR_NETWORK_TIMEOUT:
				error = "Denotes a failure caused by network timeout";
				break;
			case TextToSpeech.ERROR_NOT_INSTALLED_YET:
				error = "Denotes a failure caused by an unfinished download of the voice data";
				break;
			case TextToSpeech.ERROR_OUTPUT:
				error = "Denotes a failure related to the output (audio device or a file)";
				break;
			case TextToSpeech.ERROR_SERVICE:
				error = "Denotes a failure of a TTS service";
				break;
			case TextToSpeech.ERROR_SYNTHESIS:
				error = "Denotes a failure of a TTS engine to synthesize the given input";
				break;
			case TextToSpeech.SUCCESS:
				tts.setLanguage(new Locale("ru", "RU"));
				tts.setSpeechRate(1.0f);
				break;
			}
			if (!error.isEmpty()) {
				STD.showToast(error);
			}else{
				speak(message);
			}
	}	

}
