/*
 * Wraps the platform SpeechRecognizer: getText creates it on first use and starts listening, and
 * it is destroyed as soon as a result or an error arrives. The top result goes to the onText
 * callback if one was given, otherwise it is appended to the target. Recognition is fixed to
 * free-form zh-CN speech, and failures only show a toast.
 */
package dalnetro.risk.tools;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

// 语音输入：用系统的语音识别把说的话写入target，有onText时再交给它。
public class VoiceText implements RecognitionListener {
    private final TextView mTarget;
    private final Util.Callback mOnText;
    private SpeechRecognizer mRecognizer;

    public VoiceText(TextView target, Util.Callback onText) {
        mTarget = target;
        mOnText = onText;
    }

    /**
     * SpeechRecognizer has to be created and driven on the main thread. A recognizer left from a
     * session that has not ended is reused.
     */
    public void getText() {
        if (!SpeechRecognizer.isRecognitionAvailable(mTarget.getContext())) {
            Toast.makeText(mTarget.getContext(), "本机没有可用的语音识别服务!", Toast.LENGTH_LONG).show();
            return;
        }
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mTarget.getContext());
            mRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        mRecognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        // Destroying the recognizer first means the next getText builds a new one.
        release();
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (list == null || list.isEmpty()) return;
        // Only the first, highest-ranked candidate is used; a missing or empty list is dropped
        // silently.
        String text = list.get(0);
        // With a callback the target is left untouched; without one the text is appended, not
        // replacing what is there.
        if (mOnText != null) mOnText.onCallback(text);
        else mTarget.append(text);
    }

    @Override
    public void onError(int error) {
        // Every error code, such as no match or timeout, gets the same toast and also frees the
        // recognizer.
        release();
        Toast.makeText(mTarget.getContext(), "语音识别失败，请重试!", Toast.LENGTH_SHORT).show();
    }

    private void release() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    @Override public void onReadyForSpeech(Bundle params) { }
    @Override public void onBeginningOfSpeech() { }
    @Override public void onRmsChanged(float rmsdB) { }
    @Override public void onBufferReceived(byte[] buffer) { }
    @Override public void onEndOfSpeech() { }
    @Override public void onPartialResults(Bundle partialResults) { }
    @Override public void onEvent(int eventType, Bundle params) { }
}
