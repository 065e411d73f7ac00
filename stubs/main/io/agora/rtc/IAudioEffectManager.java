// Stand-in for Agora RTC SDK 3.x (io.agora.rtc.IAudioEffectManager): the effect calls the app makes.
package io.agora.rtc;

public interface IAudioEffectManager {

    int preloadEffect(int soundId, String filePath);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int unloadEffect(int soundId);
}
