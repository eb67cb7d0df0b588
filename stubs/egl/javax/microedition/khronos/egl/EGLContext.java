/*
 * Stand-in for the device's EGL (its GPU interface), which the viewer's host here, Robolectric,
 * does not have. It goes on the test and start class path ahead of android-all, never into the
 * main code. getEGL() answers the calls BrivatoCadJniLoopWrap makes as a working device would:
 * a display, a version, one config, a context, a pbuffer surface of the asked size, and
 * make-current and destroy that succeed. Nothing is drawn; the calls nobody makes answer false,
 * null or 0.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

	private static final EGL EGL_INSTANCE = new StandInEGL();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	/** A pbuffer surface: only its size is kept. */
	static class StandInSurface extends EGLSurface {
		int width = 0;
		int height = 0;
	}

	static class StandInEGL implements EGL10 {

		public EGLDisplay eglGetDisplay(Object display) {
			return new EGLDisplay() {
			};
		}

		public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
			if (major_minor != null && major_minor.length >= 2) {
				major_minor[0] = 1;
				major_minor[1] = 4;
			}
			return display != null && display != EGL_NO_DISPLAY;
		}

		public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
			if (configs != null && config_size > 0) {
				configs[0] = new EGLConfig() {
				};
			}
			if (num_config != null) {
				num_config[0] = 1;
			}
			return true;
		}

		public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
			if (config == null) {
				return EGL_NO_CONTEXT;
			}
			return new EGLContext() {
				public GL getGL() {
					return null;
				}
			};
		}

		public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
			if (config == null) {
				return EGL_NO_SURFACE;
			}
			StandInSurface surface = new StandInSurface();
			for (int i = 0; attrib_list != null && i + 1 < attrib_list.length; i += 2) {
				if (attrib_list[i] == EGL_WIDTH) {
					surface.width = attrib_list[i + 1];
				} else if (attrib_list[i] == EGL_HEIGHT) {
					surface.height = attrib_list[i + 1];
				}
			}
			return surface;
		}

		public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
			return true;
		}

		public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
			return true;
		}

		public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
			return true;
		}

		public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
			return false;
		}

		public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) {
			return null;
		}

		public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
			return null;
		}

		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			return false;
		}

		public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
			return false;
		}

		public EGLContext eglGetCurrentContext() {
			return null;
		}

		public EGLDisplay eglGetCurrentDisplay() {
			return null;
		}

		public EGLSurface eglGetCurrentSurface(int readdraw) {
			return null;
		}

		public int eglGetError() {
			return 0;
		}

		public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
			return false;
		}

		public String eglQueryString(EGLDisplay display, int name) {
			return null;
		}

		public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
			return false;
		}

		public boolean eglReleaseThread() {
			return false;
		}

		public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			return false;
		}

		public boolean eglTerminate(EGLDisplay display) {
			return false;
		}

		public boolean eglWaitGL() {
			return false;
		}

		public boolean eglWaitNative(int engine, Object bindTarget) {
			return false;
		}
	}
}
