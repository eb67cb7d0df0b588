/*
 * gstarcadmc stand-in: a plain replacement for the maker's native CAD engine, which can't be had.
 * It is not that engine. It reads ASCII DXF only: the LAYER table (name, colour, off, frozen,
 * locked), the STYLE table (font files, checked against the font and system folders), LAYOUT
 * objects, and LINE and TEXT entities; it writes the same back. It draws lines into the app's
 * drawbuffer and texts through DrawMCText, and runs the app's commands with their prompts,
 * keywords, points and timer. Left out: DWG and every other format, every other entity, the
 * maker's geometry commands (PLINE, CIRCLE, ARC, MOVE, ... take their points and draw nothing),
 * rendering quality, 3D views and any key check. GnovoUser is a plain sign-in stand-in: nobody
 * is ever signed in.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define JM(name) Java_com_rensabex_JNIMethodCall_##name
#define GU(name) Java_com_rensabex_GnovoUser_##name

/* ---------------------------------------------------------------- state */

enum { E_LINE = 1, E_TEXT = 2 };
typedef struct {
	int type, layer, layout;
	unsigned int color; /* 0: by layer, else ARGB */
	double x1, y1, z1, x2, y2, z2, height, angle; /* angle in degrees */
	char text[128];
} Ent;
typedef struct {
	char name[64];
	unsigned int color;
	int on, frozen, locked;
} Layer;
typedef struct {
	Layer layers[256];
	int nlayers;
	char layouts[32][64];
	int nlayouts, curLayout;
	char fonts[32][128];
	int nfonts;
	Ent *ents;
	int nents;
	double s, ox, oy; /* pixel = (x - ox) * s, H - (y - oy) * s */
} Drawing;

static pthread_mutex_t mtx = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
#define LOCK pthread_mutex_lock(&mtx)
#define UNLOCK pthread_mutex_unlock(&mtx)

static jclass gCls;
static jobject gSelf;
enum { CB_PROMPT, CB_DYNBAR, CB_NOTIFY, CB_DEVICE, CB_SYSTEM };
static jobject gCbs[5];
static int cbFailed;

static int *gKey, gKeyLen, appExist, editable = 1, ssCount, magPos, magSize, bgIndex;
static Drawing cur;
static int loaded, docWritable = 1, isNew, updated, sel = -1, W, H;
static char fileName[1024], fontPath[1024], logPath[1024];
static jlong handles[64];
static int nhandles;
static unsigned int curColor = 0xFFFFFFFF;

static Ent *undoStack[16], *redoStack[16];
static int undoLen[16], redoLen[16], nundo, nredo;

/* the running command */
typedef struct {
	int id;
	const char *name, *first, *next;
	int points; /* points that end it; 0: it runs until a keyword or cancel */
	int kw;     /* keywords offered: bit 0 end, 1 close, 2 arc, 3 line */
} Cmd;
enum { KW_END = 1, KW_CLOSE, KW_ARC, KW_LINE };
static const char *kwKey[] = { "", "结束", "闭合", "弧", "直线" };
static const Cmd cmds[] = {
	{ 0x7002, "LINE", "单击或拖动以指定第一点", "单击或拖动以指定下一点 (绘制线)", 0, 3 },
	{ 0x7006, "PLINE", "开始绘制多段线，单击或者拖动以指定多段线的起点", "单击或拖动以指定下一点", 0, 15 },
	{ 0x7004, "CIRCLE", "单击以指定中心点", "单击或拖动以指定半径", 2, 0 },
	{ 0x7005, "ARC", "单击或拖动以指定起始点", "单击或拖动以指定终止点", 3, 0 },
	{ 0x7007, "RECTANGLE", "单击或拖动指定矩形的第一个角点", "单击或拖动以指定与起始顶点相对的顶点", 2, 0 },
	{ 0x7009, "CLOUD", "按下手指以指定云线的起点", "拖动以获取云线的各个顶点", 0, 1 },
	{ 0x7008, "SKETCH", "拖动以绘制手绘线", "拖动以绘制手绘线", 0, 1 },
	{ 0x700A, "MOVE", "单击以指定基点", "单击或拖动以指定第二点", 2, 0 },
	{ 0x700B, "COPY", "单击以指定基点", "单击或拖动以指定第二点", 2, 0 },
	{ 0x700C, "ROTATE", "单击以指定基点", "单击或拖动以指定旋转角度", 2, 0 },
	{ 0x700D, "SCALE", "单击以指定基点", "单击或拖动以指定比例因子", 2, 0 },
	{ 0x700E, "TEXT", "单击以指定文字的左下角点", NULL, 1, 0 },
	{ 0x7010, "COMMENT", "单击以指定文字的左下角点", NULL, 1, 0 },
	{ 0x7012, "MEASURE", "单击以指定第一点", "单击或拖动以指定下一点", 0, 0 },
	{ 0x7014, "AREA", "单击以指定第一点", "单击或拖动以指定下一点", 0, 1 },
	{ 0x700F, "COLOR", NULL, NULL, 0, 0 },
	{ 0x7016, "UPDATE_TEXT", NULL, NULL, 0, 0 },
	{ 0x7011, "ERASE", NULL, NULL, 0, 0 },
	{ 0x6003, "UNDO", NULL, NULL, 0, 0 },
	{ 0x6004, "REDO", NULL, NULL, 0, 0 },
	{ 0x7013, "LAYOUT", NULL, NULL, 0, 0 },
	{ 0x7015, "LAYER", NULL, NULL, 0, 0 },
};
enum { CMD_CANCEL = 0x6002, CMD_UNDO = 0x6003, CMD_REDO = 0x6004 };
static const Cmd *cmd;
static double pts[256][2];
static int npts, blink, plineArc;
static int downX, downY, lastX, lastY, moved, mid2X, mid2Y;

/* loading with progress */
static struct {
	int active, cancel;
	long size, done;
	char *buf;
	FILE *f;
} ld;

/* ---------------------------------------------------------------- JNI helpers */

static int failed(JNIEnv *e) {
	if ((*e)->ExceptionCheck(e)) {
		(*e)->ExceptionClear(e);
		return 1;
	}
	return 0;
}

/* Calls a Java method of JNIMethodCall on the callback object of kind k. */
static jvalue cb(JNIEnv *e, int k, const char *n, const char *s, ...) {
	jvalue r;
	jobject o = gCbs[k] ? gCbs[k] : gSelf;
	jmethodID m;
	va_list a;
	r.j = 0;
	cbFailed = 1;
	if (!o || !gCls || !(m = (*e)->GetMethodID(e, gCls, n, s))) {
		failed(e);
		return r;
	}
	va_start(a, s);
	switch (strchr(s, ')')[1]) {
	case 'V': (*e)->CallVoidMethodV(e, o, m, a); break;
	case 'Z': r.z = (*e)->CallBooleanMethodV(e, o, m, a); break;
	case 'I': r.i = (*e)->CallIntMethodV(e, o, m, a); break;
	case 'F': r.f = (*e)->CallFloatMethodV(e, o, m, a); break;
	default: r.l = (*e)->CallObjectMethodV(e, o, m, a);
	}
	va_end(a);
	cbFailed = failed(e);
	return r;
}

static jstring js(JNIEnv *e, const char *s) {
	return (*e)->NewStringUTF(e, s ? s : "");
}

static void cs(JNIEnv *e, jstring s, char *buf, int size) {
	const char *c;
	buf[0] = 0;
	if (!s || !(c = (*e)->GetStringUTFChars(e, s, NULL)))
		return;
	snprintf(buf, size, "%s", c);
	(*e)->ReleaseStringUTFChars(e, s, c);
}

/* Calls a Java method that takes one String. */
static jvalue cb1(JNIEnv *e, int k, const char *n, const char *s, const char *arg) {
	jstring a = js(e, arg);
	jvalue r = cb(e, k, n, s, a);
	(*e)->DeleteLocalRef(e, a);
	return r;
}

static void redraw(JNIEnv *e) {
	cb(e, CB_NOTIFY, "NotifyViewNeedRedraw", "()V");
}

/* writePrompt(getButtonText(key)) */
static void prompt(JNIEnv *e, const char *key) {
	jvalue t = cb1(e, CB_PROMPT, "getButtonText", "(Ljava/lang/String;)Ljava/lang/String;", key);
	cb(e, CB_PROMPT, "writePrompt", "(Ljava/lang/String;)I", t.l);
	if (t.l)
		(*e)->DeleteLocalRef(e, t.l);
}

/* ---------------------------------------------------------------- drawing data */

static const unsigned int aci[] = { 0xFFFFFFFF, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
	0xFFFF00FF, 0xFFFFFFFF, 0xFF808080, 0xFFC0C0C0 };
static const unsigned int bgColors[] = { 0xFF000000, 0xFFFFFFFF, 0xFFF5F5DC };

static unsigned int aciColor(int i) {
	return (i > 0 && i < 10) ? aci[i] : 0xFFFFFFFF;
}

static int colorAci(unsigned int c) {
	int i;
	for (i = 1; i < 10; i++)
		if (aci[i] == c)
			return i;
	return 7;
}

static void clearDrawing(Drawing *d) {
	free(d->ents);
	memset(d, 0, sizeof(*d));
	d->s = 1;
}

static int layerIndex(Drawing *d, const char *name) {
	int i;
	for (i = 0; i < d->nlayers; i++)
		if (!strcmp(d->layers[i].name, name))
			return i;
	if (d->nlayers == 256)
		return 0;
	snprintf(d->layers[i].name, 64, "%s", name);
	d->layers[i].color = 0xFFFFFFFF;
	d->layers[i].on = 1;
	return d->nlayers++;
}

static int layoutIndex(Drawing *d, const char *name) {
	int i;
	for (i = 0; i < d->nlayouts; i++)
		if (!strcmp(d->layouts[i], name))
			return i;
	if (d->nlayouts == 32)
		return 0;
	snprintf(d->layouts[i], 64, "%s", name);
	return d->nlayouts++;
}

static void newDrawing(Drawing *d) {
	clearDrawing(d);
	layerIndex(d, "0");
	layoutIndex(d, "Model");
}

static Ent *addEnt(Drawing *d) {
	if (d->nents % 256 == 0)
		d->ents = realloc(d->ents, (d->nents + 256) * sizeof(Ent));
	memset(&d->ents[d->nents], 0, sizeof(Ent));
	return &d->ents[d->nents++];
}

static int visible(Drawing *d, Ent *t) {
	Layer *l = &d->layers[t->layer];
	return t->layout == d->curLayout && l->on && !l->frozen;
}

/* Reads ASCII DXF; -1 when the text isn't DXF. */
static int parseDxf(Drawing *d, char *buf) {
	char *line = buf, *next, *code = NULL, section[32] = "", rec[32] = "";
	char name[128] = "", layer[64] = "0", layout[64] = "Model", text[128] = "", font[128] = "";
	double v[8] = { 0 };
	int color = 256, flags = 0, pairs = 0, hasColor = 0;
	newDrawing(d);
	for (; line; line = next) {
		char *end;
		next = strchr(line, '\n');
		if (next)
			*next++ = 0;
		while (*line == ' ' || *line == '\t')
			line++;
		end = line + strlen(line);
		while (end > line && (end[-1] == '\r' || end[-1] == ' '))
			*--end = 0;
		if (!code) {
			if (!*line && !next)
				break;
			code = line;
			continue;
		}
		{
			int c = atoi(code);
			const char *val = line;
			code = NULL;
			if (pairs++ == 0 && !((c == 0 && !strcmp(val, "SECTION")) || c == 999))
				return -1;
			if (c == 0) {
				/* the record before ends here */
				if (!strcmp(section, "TABLES") && !strcmp(rec, "LAYER") && *name) {
					Layer *l = &d->layers[layerIndex(d, name)];
					l->color = aciColor(abs(color));
					l->on = color >= 0;
					l->frozen = flags & 1;
					l->locked = (flags & 4) != 0;
				} else if (!strcmp(section, "TABLES") && !strcmp(rec, "STYLE") && *font && d->nfonts < 32) {
					snprintf(d->fonts[d->nfonts++], 128, "%s", font);
				} else if (!strcmp(section, "OBJECTS") && !strcmp(rec, "LAYOUT") && *text) {
					layoutIndex(d, text);
				} else if (!strcmp(section, "ENTITIES") && (!strcmp(rec, "LINE") || !strcmp(rec, "TEXT"))) {
					Ent *t = addEnt(d);
					t->type = rec[0] == 'L' ? E_LINE : E_TEXT;
					t->layer = layerIndex(d, layer);
					t->layout = layoutIndex(d, layout);
					t->color = (hasColor && color > 0 && color < 256) ? aciColor(color) : 0;
					t->x1 = v[0]; t->y1 = v[1]; t->z1 = v[2];
					t->x2 = v[3]; t->y2 = v[4]; t->z2 = v[5];
					t->height = v[6] > 0 ? v[6] : 2.5;
					t->angle = v[7];
					snprintf(t->text, 128, "%s", text);
				}
				if (!strcmp(val, "ENDSEC"))
					section[0] = 0;
				snprintf(rec, 32, "%s", val);
				name[0] = text[0] = font[0] = 0;
				strcpy(layer, "0");
				strcpy(layout, "Model");
				memset(v, 0, sizeof(v));
				color = 256;
				hasColor = flags = 0;
				if (!strcmp(val, "EOF"))
					break;
			} else if (c == 2 && !strcmp(rec, "SECTION")) {
				snprintf(section, 32, "%s", val);
			} else if (c == 2) {
				snprintf(name, 128, "%s", val);
			} else if (c == 1) {
				snprintf(text, 128, "%s", val);
			} else if (c == 3) {
				snprintf(font, 128, "%s", val);
			} else if (c == 8) {
				snprintf(layer, 64, "%s", val);
			} else if (c == 410) {
				snprintf(layout, 64, "%s", val);
			} else if (c == 62) {
				color = atoi(val);
				hasColor = 1;
			} else if (c == 70) {
				flags = atoi(val);
			} else if (c >= 10 && c <= 31 && c % 10 <= 1) {
				v[(c % 10) * 3 + c / 10 - 1] = atof(val);
			} else if (c == 40) {
				v[6] = atof(val);
			} else if (c == 50) {
				v[7] = atof(val);
			}
		}
	}
	return pairs ? 0 : -1;
}

static int saveDxf(Drawing *d, const char *path) {
	int i;
	FILE *f = fopen(path, "w");
	if (!f)
		return -1;
	fprintf(f, "0\nSECTION\n2\nTABLES\n0\nTABLE\n2\nLAYER\n");
	for (i = 0; i < d->nlayers; i++) {
		Layer *l = &d->layers[i];
		fprintf(f, "0\nLAYER\n2\n%s\n70\n%d\n62\n%d\n", l->name, (l->frozen ? 1 : 0) | (l->locked ? 4 : 0),
			l->on ? colorAci(l->color) : -colorAci(l->color));
	}
	fprintf(f, "0\nENDTAB\n0\nTABLE\n2\nSTYLE\n");
	for (i = 0; i < d->nfonts; i++)
		fprintf(f, "0\nSTYLE\n2\nSTYLE%d\n3\n%s\n", i, d->fonts[i]);
	fprintf(f, "0\nENDTAB\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n");
	for (i = 0; i < d->nents; i++) {
		Ent *t = &d->ents[i];
		fprintf(f, "0\n%s\n8\n%s\n410\n%s\n62\n%d\n10\n%g\n20\n%g\n30\n%g\n", t->type == E_LINE ? "LINE" : "TEXT",
			d->layers[t->layer].name, d->layouts[t->layout], t->color ? colorAci(t->color) : 256, t->x1, t->y1, t->z1);
		if (t->type == E_LINE)
			fprintf(f, "11\n%g\n21\n%g\n31\n%g\n", t->x2, t->y2, t->z2);
		else
			fprintf(f, "40\n%g\n50\n%g\n1\n%s\n", t->height, t->angle, t->text);
	}
	fprintf(f, "0\nENDSEC\n0\nSECTION\n2\nOBJECTS\n");
	for (i = 0; i < d->nlayouts; i++)
		fprintf(f, "0\nLAYOUT\n1\n%s\n", d->layouts[i]);
	fprintf(f, "0\nENDSEC\n0\nEOF\n");
	return fclose(f) ? -1 : 0;
}

/* Reads a whole file; NULL when it can't. */
static char *readAll(const char *path) {
	char *buf;
	long n;
	FILE *f = fopen(path, "rb");
	if (!f)
		return NULL;
	fseek(f, 0, SEEK_END);
	n = ftell(f);
	fseek(f, 0, SEEK_SET);
	buf = malloc(n + 1);
	n = (long)fread(buf, 1, n, f);
	buf[n] = 0;
	fclose(f);
	return buf;
}

/* Each STYLE font found neither in the font folder nor in the system folder is substituted. */
static void checkFonts(JNIEnv *e, Drawing *d) {
	int i;
	char fonts[1100], sys[1024], path[2200];
	jvalue r;
	if (*fontPath) {
		snprintf(fonts, sizeof(fonts), "%s/", fontPath);
	} else {
		r = cb(e, CB_SYSTEM, "GetFontPath", "()Ljava/lang/String;");
		cs(e, r.l, fonts, sizeof(fonts));
	}
	r = cb(e, CB_SYSTEM, "GetSysPath", "()Ljava/lang/String;");
	cs(e, r.l, sys, sizeof(sys));
	for (i = 0; i < d->nfonts; i++) {
		FILE *f;
		snprintf(path, sizeof(path), "%s%s", fonts, d->fonts[i]);
		if (!(f = fopen(path, "rb"))) {
			snprintf(path, sizeof(path), "%s%s", sys, d->fonts[i]);
			f = fopen(path, "rb");
		}
		if (f) {
			fclose(f);
		} else if (gCls) {
			jmethodID m = (*e)->GetStaticMethodID(e, gCls, "substituteFont", "(Ljava/lang/String;I)Ljava/lang/String;");
			jstring a = js(e, d->fonts[i]);
			if (m)
				(*e)->CallStaticObjectMethod(e, gCls, m, a, 0);
			failed(e);
			(*e)->DeleteLocalRef(e, a);
		}
	}
}

/* ---------------------------------------------------------------- view and rendering */

static void fit(Drawing *d) {
	double x0 = 1e300, y0 = 1e300, x1 = -1e300, y1 = -1e300, w, h;
	int i;
	for (i = 0; i < d->nents; i++) {
		Ent *t = &d->ents[i];
		if (!visible(d, t))
			continue;
		x0 = fmin(x0, t->x1); y0 = fmin(y0, t->y1);
		x1 = fmax(x1, t->x1); y1 = fmax(y1, t->y1);
		if (t->type == E_LINE) {
			x0 = fmin(x0, t->x2); y0 = fmin(y0, t->y2);
			x1 = fmax(x1, t->x2); y1 = fmax(y1, t->y2);
		} else {
			x1 = fmax(x1, t->x1 + t->height * 0.6 * strlen(t->text));
			y1 = fmax(y1, t->y1 + t->height);
		}
	}
	if (x0 > x1) {
		x0 = y0 = 0;
		x1 = y1 = 100;
	}
	w = fmax(x1 - x0, 1e-6);
	h = fmax(y1 - y0, 1e-6);
	d->s = 0.9 * fmin((W > 0 ? W : 256) / w, (H > 0 ? H : 192) / h);
	d->ox = (x0 + x1) / 2 - (W > 0 ? W : 256) / 2.0 / d->s;
	d->oy = (y0 + y1) / 2 - (H > 0 ? H : 192) / 2.0 / d->s;
}

static double px(Drawing *d, double x) { return (x - d->ox) * d->s; }
static double py(Drawing *d, double y) { return H - (y - d->oy) * d->s; }
static double wx(Drawing *d, int x) { return x / d->s + d->ox; }
static double wy(Drawing *d, int y) { return (H - y) / d->s + d->oy; }

static void plot(int *b, int x, int y, unsigned int c) {
	if (x >= 0 && y >= 0 && x < W && y < H)
		b[y * W + x] = (int)c;
}

/* A segment clipped to the buffer (Liang-Barsky), then Bresenham. */
static void line(int *b, double x0, double y0, double x1, double y1, unsigned int c) {
	double t0 = 0, t1 = 1, dx = x1 - x0, dy = y1 - y0, p[4] = { -dx, dx, -dy, dy };
	double q[4] = { x0, W - 1 - x0, y0, H - 1 - y0 };
	int i, ax, ay, bx, by, sx, sy, ex, ey, err, e2;
	for (i = 0; i < 4; i++) {
		if (p[i] == 0) {
			if (q[i] < 0)
				return;
		} else {
			double r = q[i] / p[i];
			if (p[i] < 0 && r > t0) t0 = r;
			if (p[i] > 0 && r < t1) t1 = r;
		}
	}
	if (t0 > t1)
		return;
	ax = (int)lround(x0 + t0 * dx); ay = (int)lround(y0 + t0 * dy);
	bx = (int)lround(x0 + t1 * dx); by = (int)lround(y0 + t1 * dy);
	ex = abs(bx - ax); ey = -abs(by - ay);
	sx = ax < bx ? 1 : -1; sy = ay < by ? 1 : -1;
	err = ex + ey;
	for (;;) {
		plot(b, ax, ay, c);
		if (ax == bx && ay == by)
			break;
		e2 = 2 * err;
		if (e2 >= ey) { err += ey; ax += sx; }
		if (e2 <= ex) { err += ex; ay += sy; }
	}
}

static unsigned int entColor(Drawing *d, Ent *t) {
	unsigned int c = t->color ? t->color : d->layers[t->layer].color;
	return (c == 0xFFFFFFFF && bgIndex != 0) ? 0xFF000000 : c; /* colour 7 contrasts */
}

/* Fills drawbuffer and draws the visible entities of the current layout. */
static void render(JNIEnv *e, Drawing *d, int marks) {
	jfieldID fb = (*e)->GetStaticFieldID(e, gCls, "drawbuffer", "[I");
	jintArray arr = fb ? (*e)->GetStaticObjectField(e, gCls, fb) : NULL;
	int i, *b;
	if (!arr || W <= 0 || H <= 0 || (*e)->GetArrayLength(e, arr) < W * H) {
		failed(e);
		return;
	}
	b = malloc(sizeof(int) * W * H);
	for (i = 0; i < W * H; i++)
		b[i] = (int)bgColors[bgIndex];
	for (i = 0; i < d->nents; i++) {
		Ent *t = &d->ents[i];
		if (t->type == E_LINE && visible(d, t)) {
			double x0 = px(d, t->x1), y0 = py(d, t->y1), x1 = px(d, t->x2), y1 = py(d, t->y2);
			line(b, x0, y0, x1, y1, entColor(d, t));
			if (marks && i == sel) { /* grips on the selected line */
				int g;
				for (g = -3; g <= 3; g++) {
					line(b, x0 - 3, y0 + g, x0 + 3, y0 + g, 0xFF2080FF);
					line(b, x1 - 3, y1 + g, x1 + 3, y1 + g, 0xFF2080FF);
				}
			}
		}
	}
	if (marks && cmd && blink) /* the picked points */
		for (i = 0; i < npts; i++) {
			double x = px(d, pts[i][0]), y = py(d, pts[i][1]);
			line(b, x - 5, y, x + 5, y, 0xFFFF8000);
			line(b, x, y - 5, x, y + 5, 0xFFFF8000);
		}
	(*e)->SetIntArrayRegion(e, arr, 0, W * H, b);
	free(b);
	for (i = 0; i < d->nents; i++) {
		Ent *t = &d->ents[i];
		if (t->type == E_TEXT && visible(d, t) && t->height * d->s >= 1) {
			unsigned int keep = curColor;
			jstring s = js(e, t->text);
			curColor = entColor(d, t);
			cb(e, CB_DEVICE, "DrawMCText", "(FFLjava/lang/String;DDII)V", (float)px(d, t->x1), (float)py(d, t->y1), s,
				-t->angle * M_PI / 180.0, t->height * d->s, 0, (marks && i == sel) ? 1 : 0);
			curColor = keep;
			(*e)->DeleteLocalRef(e, s);
		}
	}
	(*e)->DeleteLocalRef(e, arr);
}

/* ---------------------------------------------------------------- edits and commands */

static void clearUndo(void) {
	while (nundo > 0)
		free(undoStack[--nundo]);
	while (nredo > 0)
		free(redoStack[--nredo]);
}

static void snapshot(void) {
	int i;
	if (nundo == 16) {
		free(undoStack[0]);
		memmove(undoStack, undoStack + 1, 15 * sizeof(Ent *));
		memmove(undoLen, undoLen + 1, 15 * sizeof(int));
		nundo--;
	}
	undoStack[nundo] = malloc(sizeof(Ent) * (cur.nents + 1));
	memcpy(undoStack[nundo], cur.ents, sizeof(Ent) * cur.nents);
	undoLen[nundo++] = cur.nents;
	for (i = 0; i < nredo; i++)
		free(redoStack[i]);
	nredo = 0;
	updated = 1;
}

/* Moves the entities from one stack to the other: undo or redo. */
static int step(Ent **from, int *fromLen, int *nfrom, Ent **to, int *toLen, int *nto) {
	if (*nfrom == 0 || *nto == 16)
		return 0;
	to[*nto] = cur.ents;
	toLen[(*nto)++] = cur.nents;
	(*nfrom)--;
	cur.nents = fromLen[*nfrom];
	cur.ents = realloc(from[*nfrom], sizeof(Ent) * ((cur.nents / 256 + 1) * 256));
	sel = -1;
	updated = 1;
	return 1;
}

static void endCmd(JNIEnv *e) {
	if (!cmd)
		return;
	cmd = NULL;
	npts = 0;
	cb(e, CB_SYSTEM, "setTimmer", "(II)V", 0, 1);
	cb(e, CB_PROMPT, "clearPrompt", "()I");
	cb(e, CB_DYNBAR, "showDynBar", "(Z)I", JNI_FALSE);
	redraw(e);
}

static Ent *addLine(double x1, double y1, double x2, double y2) {
	Ent *t;
	snapshot();
	t = addEnt(&cur);
	t->type = E_LINE;
	t->layout = cur.curLayout;
	t->x1 = x1; t->y1 = y1; t->x2 = x2; t->y2 = y2;
	return t;
}

static void showResult(JNIEnv *e, const char *key, double value) {
	char buf[160], label[96];
	jvalue t = cb1(e, CB_PROMPT, "getButtonText", "(Ljava/lang/String;)Ljava/lang/String;", key);
	cs(e, t.l, label, sizeof(label));
	snprintf(buf, sizeof(buf), "%s: %.4f", label, value);
	cb1(e, CB_PROMPT, "writePrompt", "(Ljava/lang/String;)I", buf);
}

static void selectionBar(JNIEnv *e, int show) {
	cb(e, CB_NOTIFY, "NotifyShowEditBar", "(ZI)V", show ? JNI_TRUE : JNI_FALSE,
		(show && cur.ents[sel].type == E_TEXT) ? 1 : 0);
}

static void logCommand(const char *name) {
	FILE *f;
	time_t now = time(NULL);
	char when[32];
	if (!*logPath || !(f = fopen(logPath, "a")))
		return;
	strftime(when, sizeof(when), "%Y-%m-%d %H:%M:%S", localtime(&now));
	fprintf(f, "%s %s\n", when, name);
	fclose(f);
}

static void startCmd(JNIEnv *e, const Cmd *c) {
	int i, n = 0;
	cmd = c;
	npts = 0;
	plineArc = 0;
	prompt(e, c->first);
	for (i = 0; i < 4; i++)
		n += (c->kw >> i) & 1;
	if (n) {
		cb(e, CB_DYNBAR, "setKWCount", "(I)I", n);
		for (i = 0, n = 0; i < 4; i++)
			if ((c->kw >> i) & 1) {
				jvalue t = cb1(e, CB_PROMPT, "getButtonText", "(Ljava/lang/String;)Ljava/lang/String;", kwKey[i + 1]);
				cb(e, CB_DYNBAR, "setKWValue", "(IILjava/lang/String;)I", n++, i + 1, t.l);
			}
		cb(e, CB_DYNBAR, "showDynBar", "(Z)I", JNI_TRUE);
	}
	cb(e, CB_SYSTEM, "setTimmer", "(II)V", 500, 1);
}

static const Cmd *findCmd(int id) {
	unsigned i;
	for (i = 0; i < sizeof(cmds) / sizeof(cmds[0]); i++)
		if (cmds[i].id == id)
			return &cmds[i];
	return NULL;
}

static jboolean clickCommand(JNIEnv *e, int id) {
	const Cmd *c = findCmd(id);
	int i;
	if (!c)
		return JNI_FALSE;
	if (!(editable && docWritable) && id != 0x7015 && id != 0x7013 && id != 0x7012 && id != 0x7014)
		return JNI_FALSE;
	endCmd(e);
	logCommand(c->name);
	switch (id) {
	case 0x7015: /* LAYER */
		cb(e, CB_DYNBAR, "setSelectLayerCnt", "(I)V", cur.nlayers);
		for (i = 0; i < cur.nlayers; i++) {
			Layer *l = &cur.layers[i];
			jstring s = js(e, l->name);
			cb(e, CB_DYNBAR, "setLayerValue", "(Ljava/lang/String;ZZZII)I", s, l->on, l->locked, l->frozen, (int)l->color, i);
			(*e)->DeleteLocalRef(e, s);
		}
		cb(e, CB_DYNBAR, "NotifyShowLaOperUi", "()V");
		return JNI_TRUE;
	case 0x7013: /* LAYOUT */
		cb(e, CB_DYNBAR, "setSelectLayoutCnt", "(I)V", cur.nlayouts);
		for (i = 0; i < cur.nlayouts; i++) {
			jstring s = js(e, cur.layouts[i]);
			cb(e, CB_DYNBAR, "setSelectLayoutValue", "(ILjava/lang/String;)I", i, s);
			(*e)->DeleteLocalRef(e, s);
		}
		cb(e, CB_DYNBAR, "showSelectLayoutBar", "(I)V", cur.curLayout);
		return JNI_TRUE;
	case CMD_UNDO:
	case CMD_REDO:
		i = id == CMD_UNDO ? step(undoStack, undoLen, &nundo, redoStack, redoLen, &nredo)
				   : step(redoStack, redoLen, &nredo, undoStack, undoLen, &nundo);
		redraw(e);
		return i ? JNI_TRUE : JNI_FALSE;
	case 0x7011: /* ERASE */
		if (sel < 0)
			return JNI_FALSE;
		snapshot();
		memmove(&cur.ents[sel], &cur.ents[sel + 1], sizeof(Ent) * (cur.nents - sel - 1));
		cur.nents--;
		sel = -1;
		cb(e, CB_NOTIFY, "NotifyShowEditBar", "(ZI)V", JNI_FALSE, 0);
		redraw(e);
		return JNI_TRUE;
	case 0x7016: /* UPDATE_TEXT */
		if (sel < 0 || cur.ents[sel].type != E_TEXT)
			return JNI_FALSE;
		cmd = c;
		cb1(e, CB_NOTIFY, "NotifyReceiveText", "(Ljava/lang/String;)V", cur.ents[sel].text);
		return JNI_TRUE;
	case 0x700F: /* COLOR waits for onSetColor */
		cmd = c;
		return JNI_TRUE;
	}
	startCmd(e, c);
	return JNI_TRUE;
}

/* A tapped or typed point for the running command, in drawing units. */
static void cmdPoint(JNIEnv *e, double x, double y) {
	int id = cmd->id;
	if (!cmd->first || npts == 256)
		return;
	pts[npts][0] = x;
	pts[npts++][1] = y;
	if (id == 0x7002 && npts >= 2) { /* LINE */
		addLine(pts[npts - 2][0], pts[npts - 2][1], x, y);
	} else if (id == 0x7012 && npts == 2) { /* MEASURE: each two points */
		showResult(e, "测长度", hypot(pts[1][0] - pts[0][0], pts[1][1] - pts[0][1]));
		npts = 0;
		redraw(e);
		return;
	} else if ((id == 0x700E || id == 0x7010) && npts == 1) { /* TEXT, COMMENT */
		if (id == 0x700E) {
			cb1(e, CB_NOTIFY, "NotifyReceiveText", "(Ljava/lang/String;)V", "");
		} else {
			jstring a = js(e, "");
			jvalue t = cb1(e, CB_PROMPT, "getButtonText", "(Ljava/lang/String;)Ljava/lang/String;", "输入文字的内容");
			cb(e, CB_NOTIFY, "NotifyReceiveMText", "(Ljava/lang/String;Ljava/lang/String;)V", a, t.l);
			(*e)->DeleteLocalRef(e, a);
		}
		redraw(e);
		return;
	} else if (cmd->points && npts >= cmd->points) {
		endCmd(e);
		return;
	}
	prompt(e, (id == 0x7006 && plineArc) ? "单击或拖动以指定下一点 (绘制弧)" : cmd->next);
	redraw(e);
}

static double area(void) {
	double a = 0;
	int i;
	for (i = 0; i < npts; i++)
		a += pts[i][0] * pts[(i + 1) % npts][1] - pts[(i + 1) % npts][0] * pts[i][1];
	return fabs(a) / 2;
}

/* The nearest visible, unlocked entity within 10 px of (x, y), or -1. */
static int pick(int x, int y) {
	int i, best = -1;
	double bestD = 10;
	for (i = 0; i < cur.nents; i++) {
		Ent *t = &cur.ents[i];
		double d, ax = px(&cur, t->x1), ay = py(&cur, t->y1);
		if (!visible(&cur, t) || cur.layers[t->layer].locked)
			continue;
		if (t->type == E_LINE) {
			double bx = px(&cur, t->x2) - ax, by = py(&cur, t->y2) - ay, l = bx * bx + by * by;
			double u = l > 0 ? fmax(0, fmin(1, ((x - ax) * bx + (y - ay) * by) / l)) : 0;
			d = hypot(x - ax - u * bx, y - ay - u * by);
		} else {
			double w = t->height * cur.s * 0.6 * strlen(t->text), h = t->height * cur.s;
			d = (x >= ax && x <= ax + w && y <= ay && y >= ay - h) ? 0 : hypot(x - ax, y - ay);
		}
		if (d <= bestD) {
			bestD = d;
			best = i;
		}
	}
	return best;
}

/* ---------------------------------------------------------------- JNIMethodCall natives */

JNIEXPORT void JNICALL JM(InitAndoidApplication)(JNIEnv *e, jobject thiz, jobject context, jintArray key) {
	LOCK;
	if (!gCls)
		gCls = (*e)->NewGlobalRef(e, (*e)->GetObjectClass(e, thiz));
	if (gSelf)
		(*e)->DeleteGlobalRef(e, gSelf);
	gSelf = (*e)->NewGlobalRef(e, thiz);
	free(gKey);
	gKey = NULL;
	gKeyLen = key ? (*e)->GetArrayLength(e, key) : 0;
	if (gKeyLen > 0) { /* kept as handed in; nothing checks it */
		gKey = malloc(sizeof(int) * gKeyLen);
		(*e)->GetIntArrayRegion(e, key, 0, gKeyLen, gKey);
	}
	if (!cur.nlayers)
		newDrawing(&cur);
	UNLOCK;
}

JNIEXPORT jint JNICALL JM(InitS1_1c)(JNIEnv *e, jobject thiz) {
	appExist = 1;
	return 0;
}

JNIEXPORT jint JNICALL JM(isAppExist)(JNIEnv *e, jobject thiz) {
	return appExist;
}

JNIEXPORT jboolean JNICALL JM(isNewDoc)(JNIEnv *e, jobject thiz) {
	return isNew ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL JM(SetFileName)(JNIEnv *e, jobject thiz, jstring s) {
	LOCK;
	cs(e, s, fileName, sizeof(fileName));
	UNLOCK;
}

JNIEXPORT jstring JNICALL JM(GetFileName)(JNIEnv *e, jobject thiz) {
	return js(e, fileName);
}

JNIEXPORT void JNICALL JM(ZoomExtend)(JNIEnv *e, jobject thiz) {
	LOCK;
	fit(&cur);
	redraw(e);
	UNLOCK;
}

JNIEXPORT void JNICALL JM(FullView)(JNIEnv *e, jobject thiz) {
	JM(ZoomExtend)(e, thiz);
}

JNIEXPORT void JNICALL JM(SetBgColor)(JNIEnv *e, jobject thiz, jint i) {
	LOCK;
	if (i >= 0 && i <= 2)
		bgIndex = i;
	redraw(e);
	UNLOCK;
}

JNIEXPORT jlong JNICALL JM(GetBackColor)(JNIEnv *e, jobject thiz) {
	return bgColors[bgIndex];
}

JNIEXPORT void JNICALL JM(SetSsCount)(JNIEnv *e, jobject thiz, jint i) { ssCount = i; }
JNIEXPORT void JNICALL JM(SetMagPos)(JNIEnv *e, jobject thiz, jint i) { magPos = i; }
JNIEXPORT void JNICALL JM(SetMagSize)(JNIEnv *e, jobject thiz, jint i) { magSize = i; }

JNIEXPORT void JNICALL JM(FireViewSizeChanged)(JNIEnv *e, jobject thiz, jint type, jint cx, jint cy) {
	LOCK;
	W = cx;
	H = cy;
	cb(e, CB_DEVICE, "CreateDeviceContext", "(III)Z", cx, cy, 32);
	if (loaded)
		fit(&cur);
	redraw(e);
	UNLOCK;
}

JNIEXPORT jboolean JNICALL JM(OnClickCommand)(JNIEnv *e, jobject thiz, jint id) {
	jboolean r;
	LOCK;
	r = clickCommand(e, id);
	UNLOCK;
	return r;
}

JNIEXPORT jboolean JNICALL JM(OnExecuteCommand)(JNIEnv *e, jobject thiz, jstring name) {
	char full[128], n[96];
	jclass c;
	jmethodID valueOf, toInt;
	jobject v;
	jstring s;
	jboolean r = JNI_FALSE;
	cs(e, name, n, sizeof(n));
	snprintf(full, sizeof(full), "CMD_%s", n);
	c = (*e)->FindClass(e, "com/talnorex/cn/OCS_CMD");
	if (!c)
		return failed(e), JNI_FALSE;
	valueOf = (*e)->GetStaticMethodID(e, c, "valueOf", "(Ljava/lang/String;)Lcom/talnorex/cn/OCS_CMD;");
	toInt = (*e)->GetMethodID(e, c, "toInt", "()I");
	s = js(e, full);
	v = (*e)->CallStaticObjectMethod(e, c, valueOf, s);
	if (!failed(e) && v) {
		int id = (*e)->CallIntMethod(e, v, toInt);
		if (!failed(e))
			r = JM(OnClickCommand)(e, thiz, id);
	}
	return r;
}

JNIEXPORT void JNICALL JM(exeLisp)(JNIEnv *e, jobject thiz, jstring lisp) {
	char l[256], *a, *b;
	cs(e, lisp, l, sizeof(l));
	if ((a = strchr(l, '"')) && (b = strchr(a + 1, '"'))) { /* (command "NAME") */
		jstring n;
		*b = 0;
		n = js(e, a + 1);
		JM(OnExecuteCommand)(e, thiz, n);
	}
}

JNIEXPORT jboolean JNICALL JM(onSetColor)(JNIEnv *e, jobject thiz, jint c) {
	static const unsigned int colors[] = { 0, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF,
		0xFFFFFFFF, 0xFF000000 };
	if (c < 1 || c > 8)
		return JNI_FALSE;
	LOCK;
	curColor = colors[c];
	if (sel >= 0 && editable && docWritable) {
		snapshot();
		cur.ents[sel].color = curColor;
	}
	if (cmd && cmd->id == 0x700F)
		cmd = NULL;
	redraw(e);
	UNLOCK;
	return JNI_TRUE;
}

JNIEXPORT jlong JNICALL JM(getCurrentColor)(JNIEnv *e, jobject thiz) {
	return curColor;
}

JNIEXPORT jboolean JNICALL JM(onText)(JNIEnv *e, jobject thiz, jstring s) {
	jboolean r = JNI_FALSE;
	LOCK;
	if (cmd && cmd->id == 0x7016 && sel >= 0) {
		snapshot();
		cs(e, s, cur.ents[sel].text, 128);
		cmd = NULL;
		r = JNI_TRUE;
	} else if (cmd && (cmd->id == 0x700E || cmd->id == 0x7010) && npts == 1) {
		Ent *t;
		snapshot();
		t = addEnt(&cur);
		t->type = E_TEXT;
		t->layout = cur.curLayout;
		t->x1 = pts[0][0];
		t->y1 = pts[0][1];
		t->height = 20 / cur.s;
		cs(e, s, t->text, 128);
		endCmd(e);
		r = JNI_TRUE;
	}
	redraw(e);
	UNLOCK;
	return r;
}

JNIEXPORT jboolean JNICALL JM(onLayer)(JNIEnv *e, jobject thiz, jstring name, jint on, jint lock, jint frozen, jint color) {
	char n[64];
	int i;
	jboolean r = JNI_FALSE;
	cs(e, name, n, sizeof(n));
	LOCK;
	for (i = 0; i < cur.nlayers; i++)
		if (!strcmp(cur.layers[i].name, n)) {
			Layer *l = &cur.layers[i];
			l->on = on != 0;
			l->locked = lock != 0;
			l->frozen = frozen != 0;
			l->color = (unsigned int)color;
			if (sel >= 0 && !visible(&cur, &cur.ents[sel]))
				sel = -1;
			redraw(e);
			r = JNI_TRUE;
		}
	UNLOCK;
	return r;
}

JNIEXPORT jboolean JNICALL JM(onPanelInput)(JNIEnv *e, jobject thiz, jint type, jstring text) {
	char t[128];
	double x, y;
	jboolean r = JNI_FALSE;
	cs(e, text, t, sizeof(t));
	LOCK;
	if (type == 1 && cmd && sscanf(t, "%lf,%lf", &x, &y) == 2) {
		cmdPoint(e, x, y);
		r = JNI_TRUE;
	}
	UNLOCK;
	return r;
}

JNIEXPORT jint JNICALL JM(OnLayout)(JNIEnv *e, jobject thiz, jint i) {
	LOCK;
	if (i < 0 || i >= cur.nlayouts) {
		UNLOCK;
		return -1;
	}
	cur.curLayout = i;
	sel = -1;
	fit(&cur);
	redraw(e);
	UNLOCK;
	return i;
}

JNIEXPORT jboolean JNICALL JM(OnClickCommandKeyWord)(JNIEnv *e, jobject thiz, jint k) {
	jboolean r = JNI_TRUE;
	LOCK;
	if (k == CMD_CANCEL) {
		endCmd(e);
	} else if (!cmd || !((cmd->kw >> (k - 1)) & 1)) {
		r = JNI_FALSE;
	} else if (k == KW_ARC || k == KW_LINE) {
		plineArc = k == KW_ARC;
		prompt(e, plineArc ? "单击或拖动以指定下一点 (绘制弧)" : cmd->next);
	} else if (cmd->id == 0x7014) { /* AREA ends with its result */
		double a = area();
		endCmd(e);
		showResult(e, "测面积", a);
	} else {
		if (k == KW_CLOSE && cmd->id == 0x7002 && npts >= 3)
			addLine(pts[npts - 1][0], pts[npts - 1][1], pts[0][0], pts[0][1]);
		endCmd(e);
	}
	UNLOCK;
	return r;
}

JNIEXPORT jboolean JNICALL JM(OnTouchMessage)(JNIEnv *e, jobject thiz, jint msg, jint x, jint y, jint i) {
	LOCK;
	if (msg == 0x0402) { /* down */
		downX = lastX = x;
		downY = lastY = y;
		moved = 0;
	} else if (msg == 0x0401) { /* move */
		if (abs(x - downX) > 10 || abs(y - downY) > 10)
			moved = 1;
		if (!cmd && moved) {
			cur.ox -= (x - lastX) / cur.s;
			cur.oy += (y - lastY) / cur.s;
			lastX = x;
			lastY = y;
			redraw(e);
		}
	} else if (msg == 0x0403 && !moved && abs(x - downX) <= 10 && abs(y - downY) <= 10) { /* a tap */
		if (cmd) {
			cmdPoint(e, wx(&cur, x), wy(&cur, y));
		} else if (editable && docWritable) {
			int had = sel;
			sel = pick(x, y);
			if (sel >= 0)
				selectionBar(e, 1);
			else if (had >= 0)
				selectionBar(e, 0);
			redraw(e);
		}
	}
	UNLOCK;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JM(OnTouch2Message)(JNIEnv *e, jobject thiz, jint msg, jint x1, jint y1, jint x2, jint y2) {
	int mx = (x1 + x2) / 2, my = (y1 + y2) / 2;
	LOCK;
	moved = 1;
	if (msg == 0x0410) { /* two fingers move: pan by the midpoint */
		cur.ox -= (mx - mid2X) / cur.s;
		cur.oy += (my - mid2Y) / cur.s;
		redraw(e);
	}
	mid2X = mx;
	mid2Y = my;
	UNLOCK;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JM(OnTouchZoomMessage)(JNIEnv *e, jobject thiz, jint x, jint y, jfloat scale) {
	double ax, ay;
	if (scale <= 0)
		return JNI_FALSE;
	LOCK;
	ax = wx(&cur, x);
	ay = wy(&cur, y);
	cur.s *= scale;
	cur.ox = ax - x / cur.s;
	cur.oy = ay - (H - y) / cur.s;
	redraw(e);
	UNLOCK;
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL JM(PreReadThumbnailPic)(JNIEnv *e, jobject thiz, jstring file) {
	char path[1024], out[2048], tmp[1024], *buf, *name, *dot;
	Drawing t;
	jvalue r;
	cs(e, file, path, sizeof(path));
	if (!(buf = readAll(path)))
		return js(e, "");
	LOCK;
	if (gSelf)
		(*e)->DeleteGlobalRef(e, gSelf);
	gSelf = (*e)->NewGlobalRef(e, thiz);
	memset(&t, 0, sizeof(t));
	if (parseDxf(&t, buf) != 0) {
		free(buf);
		clearDrawing(&t);
		UNLOCK;
		return js(e, "");
	}
	free(buf);
	if (W <= 0 || H <= 0) {
		W = 256;
		H = 192;
		cb(e, CB_DEVICE, "CreateDeviceContext", "(III)Z", W, H, 32);
	}
	fit(&t);
	render(e, &t, 0);
	clearDrawing(&t);
	r = cb(e, CB_SYSTEM, "GetTempPath", "()Ljava/lang/String;");
	cs(e, r.l, tmp, sizeof(tmp));
	name = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
	snprintf(out, sizeof(out), "%s%s", tmp, name);
	if ((dot = strrchr(out + strlen(tmp), '.')))
		*dot = 0;
	strcat(out, ".png");
	{
		jstring o = js(e, out);
		cb(e, CB_DEVICE, "GetThumbnail", "(Ljava/lang/String;FF)V", o, 128.0, 96.0);
		(*e)->DeleteLocalRef(e, o);
	}
	redraw(e);
	UNLOCK;
	return js(e, out);
}

JNIEXPORT jint JNICALL JM(IsDrawImmediately)(JNIEnv *e, jobject thiz) {
	return loaded;
}

JNIEXPORT jlong JNICALL JM(WillLoadDocument)(JNIEnv *e, jobject thiz, jobject o1, jobject o2, jobject o3, jobject o4, jobject o5) {
	jobject o[5];
	int i;
	jlong h;
	o[0] = o1; o[1] = o2; o[2] = o3; o[3] = o4; o[4] = o5;
	LOCK;
	for (i = 0; i < 5; i++) {
		if (gCbs[i])
			(*e)->DeleteGlobalRef(e, gCbs[i]);
		gCbs[i] = o[i] ? (*e)->NewGlobalRef(e, o[i]) : NULL;
	}
	if (nhandles == 64)
		nhandles = 0;
	h = 0x7A0080000000LL + 0x10 * (jlong)(time(NULL) % 100000) + nhandles;
	handles[nhandles++] = h;
	UNLOCK;
	return h;
}

static int readChunk(void) {
	long n = ld.size - ld.done > 65536 ? 65536 : ld.size - ld.done;
	size_t got = fread(ld.buf + ld.done, 1, n, ld.f);
	ld.done += (long)got;
	if (got == 0)
		ld.size = ld.done;
	return (int)got;
}

JNIEXPORT jint JNICALL JM(LoadOcfFile)(JNIEnv *e, jobject thiz, jlong h, jstring file, jint isNewDoc, jint edit) {
	char path[1024];
	int r;
	cs(e, file, path, sizeof(path));
	LOCK;
	endCmd(e);
	sel = -1;
	isNew = isNewDoc != 0;
	docWritable = edit != 0;
	snprintf(fileName, sizeof(fileName), "%s", path);
	if (isNew) {
		newDrawing(&cur);
		loaded = 1;
		updated = 0;
		fit(&cur);
		redraw(e);
		UNLOCK;
		return 0;
	}
	memset(&ld, 0, sizeof(ld));
	if (!(ld.f = fopen(path, "rb"))) {
		UNLOCK;
		return -1;
	}
	fseek(ld.f, 0, SEEK_END);
	ld.size = ftell(ld.f);
	fseek(ld.f, 0, SEEK_SET);
	ld.buf = malloc(ld.size + 1);
	ld.active = 1;
	UNLOCK;
	/* the app's progress loop runs while getProgressStatus reads the file */
	cb(e, CB_SYSTEM, "InitView", "(IJ)V", 1, h);
	if (!cbFailed) {
		cb(e, CB_SYSTEM, "RunModelLoop", "(J)V", h);
		cb(e, CB_SYSTEM, "EndViewMessage", "(J)V", h);
	}
	LOCK;
	while (!ld.cancel && ld.done < ld.size)
		readChunk();
	ld.buf[ld.done] = 0;
	r = ld.cancel ? -1 : parseDxf(&cur, ld.buf);
	fclose(ld.f);
	free(ld.buf);
	memset(&ld, 0, sizeof(ld));
	if (r != 0)
		newDrawing(&cur);
	else
		checkFonts(e, &cur);
	fit(&cur);
	loaded = r == 0;
	updated = 0;
	clearUndo();
	redraw(e);
	UNLOCK;
	return r;
}

JNIEXPORT jstring JNICALL JM(getProgressStatus)(JNIEnv *e, jobject thiz, jlong h) {
	char x[256];
	const char *status;
	LOCK;
	if (ld.active && !ld.cancel && ld.done < ld.size)
		readChunk();
	status = ld.cancel ? "cancel" : (ld.active && ld.done < ld.size) ? "meter" : "done";
	snprintf(x, sizeof(x),
		"<envelope><status>%s</status><metermin>0</metermin><metermax>%ld</metermax><metercurrent>%ld</metercurrent></envelope>",
		status, ld.size, ld.done);
	UNLOCK;
	return js(e, x);
}

JNIEXPORT void JNICALL JM(OnMeterCancel)(JNIEnv *e, jobject thiz, jlong h) {
	LOCK;
	if (ld.active)
		ld.cancel = 1;
	UNLOCK;
}

JNIEXPORT void JNICALL JM(LoopCanEnd)(JNIEnv *e, jobject thiz) {
}

JNIEXPORT jint JNICALL JM(CloseDocumented)(JNIEnv *e, jobject thiz, jlong h) {
	int i;
	LOCK;
	for (i = 0; i < nhandles; i++)
		if (handles[i] == h) {
			handles[i] = handles[--nhandles];
			cmd = NULL;
			sel = -1;
			loaded = 0;
			newDrawing(&cur);
			UNLOCK;
			return 0;
		}
	UNLOCK;
	return -1;
}

JNIEXPORT jstring JNICALL JM(getLocalStringFromChineseKey)(JNIEnv *e, jclass c, jstring k) {
	return k;
}

JNIEXPORT jstring JNICALL JM(getLocalStringFromEnglish)(JNIEnv *e, jclass c, jstring k, jstring d) {
	return d;
}

JNIEXPORT void JNICALL JM(setSaveLogFile)(JNIEnv *e, jclass c, jstring p) {
	LOCK;
	cs(e, p, logPath, sizeof(logPath));
	UNLOCK;
}

JNIEXPORT jint JNICALL JM(JavaSaveDocument)(JNIEnv *e, jobject thiz, jstring file, jint ver) {
	char path[1024];
	int r;
	cs(e, file, path, sizeof(path));
	LOCK;
	r = saveDxf(&cur, path);
	if (r == 0)
		updated = 0;
	UNLOCK;
	return r;
}

JNIEXPORT jboolean JNICALL JM(Draw2Device)(JNIEnv *e, jobject thiz, jobject canvas) {
	LOCK;
	if (W <= 0 || H <= 0) {
		UNLOCK;
		return JNI_FALSE;
	}
	cb(e, CB_DEVICE, "CreateDeviceContext", "(III)Z", W, H, 32);
	cb(e, CB_DEVICE, "BeginPaint", "(Ljava/lang/Object;)Z", canvas);
	render(e, &cur, 1);
	cb(e, CB_DEVICE, "EndPaint", "(Ljava/lang/Object;)Z", canvas);
	UNLOCK;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL JM(JavaTest)(JNIEnv *e, jobject thiz, jint a, jint b, jint c) {
	return 0;
}

JNIEXPORT jboolean JNICALL JM(isUpdate)(JNIEnv *e, jobject thiz) {
	return updated ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JM(hasCommandExecutingNow)(JNIEnv *e, jclass c) {
	return cmd ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL JM(getCurCommandName)(JNIEnv *e, jclass c) {
	const Cmd *m = cmd;
	return js(e, m ? m->name : "");
}

JNIEXPORT void JNICALL JM(OnTimer)(JNIEnv *e, jclass c, jint key) {
	LOCK;
	if (key == 1 && cmd) {
		blink = !blink;
		redraw(e);
	}
	UNLOCK;
}

JNIEXPORT jboolean JNICALL JM(is3DDwg)(JNIEnv *e, jobject thiz) {
	int i;
	jboolean r = JNI_FALSE;
	LOCK;
	for (i = 0; i < cur.nents; i++)
		if (cur.ents[i].z1 != 0 || (cur.ents[i].type == E_LINE && cur.ents[i].z2 != 0))
			r = JNI_TRUE;
	UNLOCK;
	return r;
}

JNIEXPORT jstring JNICALL JM(getCompiledTime)(JNIEnv *e, jobject thiz) {
	return js(e, __DATE__ " " __TIME__);
}

JNIEXPORT jint JNICALL JM(setFontPath)(JNIEnv *e, jclass c, jstring p) {
	LOCK;
	cs(e, p, fontPath, sizeof(fontPath));
	UNLOCK;
	return 0;
}

JNIEXPORT void JNICALL JM(SetEditable)(JNIEnv *e, jobject thiz, jboolean b) {
	editable = b ? 1 : 0;
}

/* ---------------------------------------------------------------- GnovoUser: nobody signs in */

static char server[256], devId[128], devType[128], devVersion[128], thumbFolder[1024];
static int autoDownload;
#define NOT_SIGNED_IN js(e, "not signed in")

JNIEXPORT void JNICALL GU(setServer)(JNIEnv *e, jclass c, jstring s) { cs(e, s, server, sizeof(server)); }
JNIEXPORT void JNICALL GU(setDevice)(JNIEnv *e, jclass c, jstring id, jstring type, jstring version) {
	cs(e, id, devId, sizeof(devId));
	cs(e, type, devType, sizeof(devType));
	cs(e, version, devVersion, sizeof(devVersion));
}
JNIEXPORT void JNICALL GU(setThumbnailCachedFolder)(JNIEnv *e, jclass c, jstring s) { cs(e, s, thumbFolder, sizeof(thumbFolder)); }
JNIEXPORT jboolean JNICALL GU(hasLogin)(JNIEnv *e, jclass c) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL GU(login)(JNIEnv *e, jclass c, jstring u, jstring p) { return NOT_SIGNED_IN; }
JNIEXPORT void JNICALL GU(logout)(JNIEnv *e, jclass c) {}
JNIEXPORT jstring JNICALL GU(getUserInfo)(JNIEnv *e, jclass c) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(getUserName)(JNIEnv *e, jclass c) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(getToken)(JNIEnv *e, jclass c) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(checkPwd)(JNIEnv *e, jclass c, jstring p) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(updateInfo)(JNIEnv *e, jclass c, jstring t, jstring v) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(isShared)(JNIEnv *e, jclass c, jstring f, jobjectArray a, jobjectArray b, jobjectArray d) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(sharefile)(JNIEnv *e, jclass c, jstring f, jstring u, jobjectArray a, jobjectArray b) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(getAchieveFileName)(JNIEnv *e, jclass c, jstring g, jstring f, jobjectArray p) { return NOT_SIGNED_IN; }
JNIEXPORT void JNICALL GU(DownloadAchieveFile)(JNIEnv *e, jclass c, jstring g, jstring f) {}
JNIEXPORT void JNICALL GU(cancelAchieveFile)(JNIEnv *e, jclass c, jstring g) {}
JNIEXPORT jint JNICALL GU(achieveStates)(JNIEnv *e, jclass c, jobjectArray a, jobjectArray b, jobjectArray d, jobjectArray t) { return 0; }
JNIEXPORT jstring JNICALL GU(fileList)(JNIEnv *e, jclass c, jboolean f, jobjectArray a, jobjectArray b, jlongArray s, jobjectArray t,
	jobjectArray d, jobjectArray o, jobjectArray p, jobjectArray q, jobject cb) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(downloadFile)(JNIEnv *e, jclass c, jstring g, jstring n) { return NOT_SIGNED_IN; }
JNIEXPORT void JNICALL GU(cancelDownloadFile)(JNIEnv *e, jclass c, jstring g) {}
JNIEXPORT jstring JNICALL GU(share)(JNIEnv *e, jclass c, jstring f, jstring p, jobjectArray u, jobjectArray r) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(disableShare)(JNIEnv *e, jclass c, jstring g) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(deleteFile)(JNIEnv *e, jclass c, jstring g) { return NOT_SIGNED_IN; }
JNIEXPORT void JNICALL GU(clearThumbnail)(JNIEnv *e, jclass c) {}
JNIEXPORT jstring JNICALL GU(uploadFont)(JNIEnv *e, jclass c, jstring p) { return NOT_SIGNED_IN; }
JNIEXPORT jint JNICALL GU(uploadFontState)(JNIEnv *e, jclass c, jobjectArray a, jobjectArray b, jobjectArray d) { return 0; }
JNIEXPORT void JNICALL GU(cancelUploadFont)(JNIEnv *e, jclass c, jstring t) {}
JNIEXPORT jstring JNICALL GU(fontList)(JNIEnv *e, jclass c, jboolean f, jobjectArray a, jobjectArray b, jobjectArray d) { return NOT_SIGNED_IN; }
JNIEXPORT void JNICALL GU(downloadFont)(JNIEnv *e, jclass c, jstring t) {}
JNIEXPORT void JNICALL GU(cancelDownloadFont)(JNIEnv *e, jclass c, jstring t) {}
JNIEXPORT jstring JNICALL GU(deleteFont)(JNIEnv *e, jclass c, jstring t) { return NOT_SIGNED_IN; }
JNIEXPORT void JNICALL GU(cancelSearchDownloadFonts)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL GU(EnableAutoDownloadLostFonts)(JNIEnv *e, jclass c) { autoDownload = 1; }
JNIEXPORT void JNICALL GU(DisableAutoDownloadLostFonts)(JNIEnv *e, jclass c) { autoDownload = 0; }
JNIEXPORT jboolean JNICALL GU(isFileListModifed)(JNIEnv *e, jclass c) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL GU(fileState)(JNIEnv *e, jclass c, jstring u) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(fileCode)(JNIEnv *e, jclass c, jstring u) { return NOT_SIGNED_IN; }
JNIEXPORT jstring JNICALL GU(fileThumbnail)(JNIEnv *e, jclass c, jstring u) { return NOT_SIGNED_IN; }
JNIEXPORT jboolean JNICALL GU(isEnableAutoDownloadFonts)(JNIEnv *e, jclass c) { return autoDownload ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jboolean JNICALL GU(isBackgroundTaskFinish)(JNIEnv *e, jclass c) { return JNI_TRUE; }
JNIEXPORT jstring JNICALL GU(getFontUploadState)(JNIEnv *e, jclass c, jstring f, jobjectArray s) { return NOT_SIGNED_IN; }
