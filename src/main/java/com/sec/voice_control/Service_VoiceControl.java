/*
 * Runs hands-free voice control by pairing an offline pocketsphinx keyword spotter with Android's
 * SpeechRecognizer. onCreate calls init, which builds the shared static state (Brain,
 * notifications, audio manager and a fresh platform recognizer); if the hot-word preference is on,
 * a background task syncs assets, builds the spotter and starts the keyword search. A keyphrase
 * seen in a partial hypothesis calls startListen, which pauses the spotter and starts the platform
 * recognizer. Its final text goes through stop-word removal to brain.Decide, and keyword spotting
 * resumes. Because all fields are static, init must run before startListen or stopListen.
 */
package com.sec.voice_control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.UtteranceProgressListener;

import com.sec.R;
import com.sec.desktop.Desktop_Activity;
import com.sec.desktop.Fragment_Face;
import com.sec.help.Help_List;
import com.sec.includes.SP;
import com.sec.includes.STD;
import com.sec.includes.Secretar;
import com.sec.settings.NotificationsManager;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Service_VoiceControl extends Service implements RecognitionListener  {
	
	/**
	 * Platform recognizer; recognizerSetup rebuilds it before every listen and stopListen may set
	 * it to null, so callers check for null first.
	 */
	public static SpeechRecognizer cmdRecognizer;
	public static Intent intent;
	public static AudioManager audiomanager;
	public static NotificationsManager nm;
	/**
	 * isListening keeps startListen from opening a second session; the callbacks set it and the
	 * end, error and result paths clear it.
	 */
	public static boolean isListening=false,isSpeaking=false;
	public static Brain brain;
	public static Context context;
    /**
     * Latest partial transcription; stopListen tears the recognizer down at once only while this
     * is empty, and onResults resets it.
     */
    static public String saidText="";
    /**
     * Set by stopListen so that onError can tell a user-requested stop from silence; onError
     * resets it to false after each error.
     */
    public static boolean isManualStoping=false;
	
	/**
	 * Order matters: context must be set before Brain and the audio manager are made, and brain
	 * must exist before recognizerSetup, which reads brain.skills.dsp.
	 */
	public static void init(){
		context=Secretar.ctx();
		brain=new Brain(context);
		nm=new NotificationsManager();
	    audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		nm.refreshAll();
		recognizerSetup();
	}
	
	/**
	 * Destroys any previous recognizer before creating a new one, then builds the intent: partial
	 * results on (onPartialResults needs them), free-form model, one result, Russian. Any
	 * exception only shows a red toast.
	 */
	public static void recognizerSetup() {
		try {
			if(cmdRecognizer!=null)
				cmdRecognizer.destroy();
			cmdRecognizer=SpeechRecognizer.createSpeechRecognizer(context);
			cmdRecognizer.setRecognitionListener(new SpeechRecognitionListener());
			intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra("calling_package", context.getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"ru-RU");
            // The manual dictation preference forces dictation mode on; otherwise the auto
            // preference decides (default false), which onDestroy resets.
            if(brain.skills.dsp.getBoolean("pr_VoiceControl_isDictModeManual", false))
                intent.putExtra("android.speech.extra.DICTATION_MODE", true);
            else
                intent.putExtra("android.speech.extra.DICTATION_MODE", brain.skills.dsp.getBoolean("pr_VoiceControl_isDictModeAuto", false));
		} catch (Exception e) {
			STD.showToastRed("Инициализация распознавании речи выведена из строя");
		}
	 }
	
	/**
	 * stopListening still lets results arrive for speech heard so far; only when no partial text
	 * has come in is the listener detached and the recognizer destroyed, since no onResults would
	 * follow. Example: a stop word in a partial result sets saidText first, so the recognizer
	 * survives and onResults runs.
	 */
	public static void stopListen(boolean isManualStoping){
        Service_VoiceControl.isManualStoping=isManualStoping;
        if(cmdRecognizer!=null){
            cmdRecognizer.stopListening();
            if(saidText.isEmpty()) {
                cmdRecognizer.setRecognitionListener(null);
                cmdRecognizer.destroy();
                cmdRecognizer=null;
            }
        }
	}
	
	/**
	 * While TTS is speaking, a call only interrupts the speech and does not listen. Otherwise,
	 * unless a session is already open, music is stopped, the keyword spotter is paused and a
	 * fresh recognizer is started.
	 */
	public static void startListen(){
		if(!brain.skills.tts.getTTS().isSpeaking()) {
			if(!isListening) {
				if(audiomanager.isMusicActive())
                    brain.skills.music.PlayMusic(Skills.Music.MUSIC_STOP);
                if (pocketsphinxRecognizer!=null)
                    pocketsphinxRecognizer.stop();

                recognizerSetup();
                cmdRecognizer.startListening(intent);
                Desktop_Activity.ab.setSubtitle("Слушаю...");
                // Set right away rather than waiting for onReadyForSpeech, so repeated keyphrase
                // hits start only one session.
                isListening=true;
            }
		}else{
			brain.skills.tts.getTTS().stop();
		}
	}

    /**
     * Does nothing when the spotter was never built (hot-word preference off, or setup still
     * running or failed).
     */
    public static void switchSearch(String searchName) {
        if (pocketsphinxRecognizer!=null) {
            pocketsphinxRecognizer.stop();

            // Keyword spotting runs without timeout, other searches stop after 500 ms.
            if (searchName.equals(KWS_SEARCH))
                pocketsphinxRecognizer.startListening(searchName);
            else
                pocketsphinxRecognizer.startListening(searchName, 500);
        }
    }
	
	/**
	 * STOP_LISTEN_CMD holds the verb forms, in both capitalisations, that end a dictation early
	 * and are cut from the command.
	 */
	public static class SpeechRecognitionListener implements android.speech.RecognitionListener {
        String[] STOP_LISTEN_CMD={"выполняй","Выполняй","выполнить","Выполнить","выполнять","Выполнять","выполни","Выполни"};

		@Override
		public void onReadyForSpeech(Bundle params) {
			isListening=true;
		}

		@Override
		public void onBeginningOfSpeech() {
			isListening=true;
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {}
		
		@Override
		public void onEndOfSpeech() {
			// Keyword spotting resumes as soon as the user stops talking, before the results
			// arrive.
			isListening=false;
            if (pocketsphinxRecognizer!=null)
                switchSearch(KWS_SEARCH);
		}
		
		@Override
		public void onError(int errorCode) {
			STD.VibroAwesome.onError();
			isListening=false;
		    switch (errorCode) {
		      case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
		    	  break;
		      case SpeechRecognizer.ERROR_CLIENT:
		    	  startListen();
		          break;
		      case SpeechRecognizer.ERROR_AUDIO:
		    	  break;
		      case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
		    	  break;
		      case SpeechRecognizer.ERROR_NETWORK:
		    	  brain.skills.speech.show("Нет связи с сервером. Установите оффлайн пакет в настройках приложения Google Now.");
		          break;
		      case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
		    	  brain.skills.speech.show("Нет связи с сервером. Установите оффлайн пакет в настройках приложения Google Now.");
		    	  break;
		      case SpeechRecognizer.ERROR_NO_MATCH:
                  if(!isManualStoping)
                      startListen();
		    	  break;
		      case SpeechRecognizer.ERROR_SERVER:
		    	  brain.skills.speech.show("Нет связи с сервером. Установите оффлайн пакет в настройках приложения Google Now.");
		           break;
		      case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
		    	  brain.skills.speech.show("Я Вас не слышу");
		          break;
		      default:
		          break;
		    }
            isManualStoping=false;
		}

		@Override
		public void onResults(Bundle results) {
	        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
	        String cmd=matches.get(0);

            if(brain.skills.dsp.getBoolean("pr_VoiceControl_isStopListenCMD", true))
                cmd=Gramma.removeWords(cmd, " " + Gramma.getContains(cmd,true,STOP_LISTEN_CMD),Gramma.getContains(cmd,true,STOP_LISTEN_CMD));

            if (Fragment_Face.state || Help_List.state)
                Fragment_Face.putMSG(cmd, 'r');
            brain.Decide(cmd,true);
            if (pocketsphinxRecognizer!=null)
                switchSearch(KWS_SEARCH);
	        // saidText is cleared only after this call, so a session that produced partial text
	        // keeps its recognizer here; recognizerSetup destroys it on the next startListen.
	        stopListen(false);
            isListening=false;
            saidText="";
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
            ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String text=matches.get(0);
            saidText=text;
            if(brain.skills.dialoguser.cancel_c(text))
                stopListen(true);
            if(brain.skills.dsp.getBoolean("pr_VoiceControl_isStopListenCMD", true))
                if(Gramma.ORc(text,STOP_LISTEN_CMD))
                    stopListen(true);
		}

		@Override
		public void onEvent(int eventType, Bundle params) {}
	 }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
	}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String KWS_SEARCH = "wakeup";
    public static String KEYPHRASE          = "эй секретарь";
    public static HashMap<String, Integer> captions;
    public static edu.cmu.pocketsphinx.SpeechRecognizer pocketsphinxRecognizer;
    /**
     * Becomes true only after the keyword search has actually started.
     */
    public static boolean isPocketSphinxStarted=false;

    @Override
    public void onCreate() {
        super.onCreate();
        init();

        // The spotter is built only when the hot-word preference is on (default off); otherwise
        // pocketsphinxRecognizer stays null and every switchSearch call does nothing.
        if(brain.skills.dsp.getBoolean("pr_VoiceControl_isListenHotWord", false)) {
            captions = new HashMap<>();
            captions.put(KWS_SEARCH, R.string.app_name);
            // Asset sync and recognizer setup do file IO, so they run off the main thread;
            // onPostExecute runs on the main thread and starts the keyword search only if no
            // IOException was returned.
            new AsyncTask<Void, Void, Exception>() {
                @Override
                protected Exception doInBackground(Void... params) {
                    try {
                        Assets assets = new Assets(Service_VoiceControl.this);
                        File assetDir = assets.syncAssets();
                        setupRecognizer(assetDir);
                    } catch (IOException e) {
                        return e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Exception result) {
                    if (result != null)
                        STD.showToastRed("Ошибка инициализации распознавания: " + result);
                    else {
                        switchSearch(KWS_SEARCH);
                        isPocketSphinxStarted = true;
                    }
                }
            }.execute();
        }

        // When the brain has flagged a dialog, a finished utterance broadcasts
        // BroadcastReceiver_StartListening and clears the flag, so each flagged answer triggers
        // one follow-up listen.
        brain.skills.tts.getTTS().setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (brain.skills.SPobject(SP.SP_KEY_BRAIN).getBoolean("sp_isdialog", false)) {
                    sendBroadcast(new Intent(context, BroadcastReceiver_StartListening.class));
                    brain.skills.SPobject(SP.SP_KEY_BRAIN).setBoolean("sp_isdialog",false);
                }
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        brain.skills.dsp.setBoolean("pr_VoiceControl_isDictModeAuto", false);
        brain.skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTanswer","");
        brain.skills.SPobject(SP.SP_KEY_BRAIN).setString("sp_brain_LASTcmd","");
        if (brain!=null) {
            brain.skills.tts.getTTS().shutdown();
            brain=null;
        }
        if(cmdRecognizer!=null) {
            if(isListening)
                cmdRecognizer.stopListening();
            cmdRecognizer.destroy();
            cmdRecognizer=null;
        }
        if (pocketsphinxRecognizer!=null) {
            pocketsphinxRecognizer.stop();
            pocketsphinxRecognizer.shutdown();
            pocketsphinxRecognizer  = null;
        }
        isListening=false;
        isSpeaking=false;
        nm.clearNotification(2);
        isPocketSphinxStarted=false;
    }

    /**
     * Called on the background thread; registers this service as the pocketsphinx listener and
     * adds the keyphrase search under KWS_SEARCH, the only search added here.
     */
    public void setupRecognizer(File assetsDir) throws IOException {
        pocketsphinxRecognizer        = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "ru-rus"))
                .setDictionary(new File(assetsDir, "ru.dic"))
                .setKeywordThreshold(1e-10f)
                .setBoolean("-allphone_ci",true)
                .setBoolean("-remove_noise", true)
                .getRecognizer();
        pocketsphinxRecognizer.addListener(this);
        pocketsphinxRecognizer.addKeyphraseSearch(KWS_SEARCH, KEYPHRASE);
    }

    @Override
    public void onEndOfSpeech() {
        if (pocketsphinxRecognizer!=null && !pocketsphinxRecognizer.getSearchName().equals(KWS_SEARCH))
            switchSearch(KWS_SEARCH);
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        if (hypothesis == null) return;
        String text = hypothesis.getHypstr();
        if(!audiomanager.isMusicActive()){
            if (text.equals(KEYPHRASE))
                startListen();
        }else{
            switchSearch(KWS_SEARCH);
        }
    }

    @Override
    public void onResult(Hypothesis hypothesis) {}

    @Override
    public void onError(Exception e) {}

    @Override
    public void onTimeout() {
        switchSearch(KWS_SEARCH);
    }
}
