// Stand-in for EasyProtector (com.lahm.library.EmulatorCheckCallback), which no registry serves:
// receives a summary of the device properties the emulator check looked at.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
