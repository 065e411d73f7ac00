/*
 * Calls go in a fixed order: init, then getTextureId to back a SurfaceTexture, then draw once per
 * decoded frame, then release. All of them run on one thread, because every GL and EGL call relies
 * on the context that init made current there. init picks a recordable RGBA 8888 config and binds
 * a window surface on the given Surface. It then builds the external-texture program and, when an
 * overlay bitmap is given, an RGBA program with the bitmap uploaded. draw paints the rotated video
 * quad, blends the overlay on top without rotation, then timestamps and swaps the buffer.
 */
package com.zenvora.yxapp.gl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws decoded video frames (an external OES texture fed by a SurfaceTexture) onto an encoder's
 * input surface through EGL, turned by the video's rotation, with an optional picture laid over
 * the whole frame. draw() stamps each frame with its presentation time before swapping.
 */
public class VideoGlRenderer {
    private static final String TAG = "VideoGlRenderer";
    /**
     * EGL attribute key asking for a config whose surfaces can feed a video encoder; init passes
     * it with the value 1.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Shared by both programs: positions go through uMVPMatrix (the rotation, or identity for the
     * overlay) and texture coordinates through uSTMatrix (the SurfaceTexture's transform, or the
     * overlay's flip).
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * Samples the external OES texture, which needs the GL_OES_EGL_image_external extension and
     * the samplerExternalOES type.
     */
    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Plain 2D sampler for the overlay bitmap.
     */
    private static final String RGBA_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** x, y, z, u, v of a full-screen quad drawn as a triangle strip. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };

    /**
     * Direct, native-order copy of QUAD, because glVertexAttribPointer reads client arrays from
     * native memory.
     */
    private final FloatBuffer quad;
    private final float[] mvpMatrix = new float[16];
    /**
     * Identity MVP for the overlay, so it is never turned with the video.
     */
    private final float[] identity = new float[16];

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * 0 until built; draw and release treat 0 as no program, and overlayProgram stays 0 when no
     * overlay was given.
     */
    private int oesProgram;
    private int overlayProgram;
    private int textureId;
    private int overlayTextureId;
    private int width;
    private int height;

    public VideoGlRenderer() {
        // 4 bytes per float; position(0) rewinds after put so reads start at the first vertex.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(identity, 0);
    }

    /** Sets up EGL on surface and the GL programs; false when any step failed. */
    public boolean init(int width, int height, int rotation, Surface surface, Bitmap overlay) {
        this.width = width;
        this.height = height;
        try {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                return false;
            }
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Only the first matching config is taken; a count of 0 means none matches and init
            // fails.
            if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return false;
            }
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
            // The GL calls below need a context that is current on this thread, so nothing is
            // compiled until eglMakeCurrent has succeeded.
            if (eglContext == null || eglSurface == null
                    || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                return false;
            }
            oesProgram = buildProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
            if (oesProgram == 0) {
                return false;
            }
            // No image data is attached here; getTextureId hands this name out so frames can be
            // streamed into it.
            textureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            // The frame is turned by the video's rotation (0, 90, 180 or 270 degrees).
            Matrix.setIdentityM(mvpMatrix, 0);
            // Rotating about z turns the whole quad; e.g. 90 maps the corner (1,-1) to (1,1).
            Matrix.rotateM(mvpMatrix, 0, rotation, 0f, 0f, 1f);
            if (overlay != null && !overlay.isRecycled()) {
                overlayProgram = buildProgram(VERTEX_SHADER, RGBA_FRAGMENT_SHADER);
                // createTexture leaves the new texture bound, and that is the texture the next
                // texImage2D uploads the bitmap's pixels into.
                overlayTextureId = createTexture(GLES20.GL_TEXTURE_2D);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlay, 0);
            }
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "init failed", e);
            return false;
        }
    }

    public int getTextureId() {
        return textureId;
    }

    /** Draws the latest frame with the SurfaceTexture's matrix and sends it at ptsNs. */
    public void draw(float[] stMatrix, long ptsNs) {
        // The viewport matches the size given to init, and the clear leaves black under anything
        // the quad does not cover.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // stMatrix must be the SurfaceTexture's transform for the frame being drawn.
        drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, mvpMatrix, stMatrix);
        if (overlayProgram != 0) {
            // Straight alpha blending lays the overlay over the video according to its alpha;
            // blending is switched off again so the next frame's video quad is drawn opaque.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // Bitmaps are stored top row first, so the overlay's v axis is flipped.
            float[] flip = new float[16];
            Matrix.setIdentityM(flip, 0);
            // Applied to a coordinate, the scale acts first and the translate second, so v becomes
            // 1 - v; e.g. v 0 becomes 1.
            Matrix.translateM(flip, 0, 0f, 1f, 0f);
            Matrix.scaleM(flip, 0, 1f, -1f, 1f);
            // The identity MVP keeps the overlay upright and full-frame whatever the video's
            // rotation.
            drawQuad(overlayProgram, GLES20.GL_TEXTURE_2D, overlayTextureId, identity, flip);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The time must be set before eglSwapBuffers, because it tags the buffer that the swap
        // sends to the surface.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, ptsNs);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            int[] textures = {textureId, overlayTextureId};
            // glDeleteTextures ignores a name of 0, as overlayTextureId is when there is no
            // overlay.
            GLES20.glDeleteTextures(2, textures, 0);
            if (oesProgram != 0) {
                GLES20.glDeleteProgram(oesProgram);
            }
            if (overlayProgram != 0) {
                GLES20.glDeleteProgram(overlayProgram);
            }
            // The context is detached before the surface and context are destroyed, and the
            // display is terminated last.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // The handles are reset even when nothing was set up, so a second release skips the EGL
        // teardown.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    private void drawQuad(int program, int target, int texture, float[] mvp, float[] st) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        // Attribute and uniform locations are looked up on every call, so one method serves both
        // programs.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        quad.position(0);
        // A stride of 20 bytes is five floats per vertex: positions read floats 0 to 2 and, after
        // position(3), texture coordinates read floats 3 and 4.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(3);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, st, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Linear filters with edge clamping are settings external OES textures accept, and the
        // overlay's 2D texture uses the same ones.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    private static int buildProgram(String vertex, String fragment) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        // If either shader fails the result is 0, which init treats as failure for the video
        // program.
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is logged with its info log, and the program is deleted before 0 is
        // returned.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // On a compile error the driver's info log is logged and 0 is returned.
        if (status[0] == 0) {
            Log.e(TAG, "shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
