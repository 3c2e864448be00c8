/*
 * DEVICE STAND-IN, not part of the library. On the panel controller its firmware provides every
 * native method of the library; these machines have no such device, so this file gives a plain
 * stand-in for it, as shared/device-stand-in.md describes. The build compiles it into
 * target/libpanel.so, loaded with java -agentpath:target/libpanel.so (HotSpot looks native
 * methods up in agent libraries too). Standard output is the device's console; the stand-in's
 * own remarks go to standard error, each line starting with "panel: ". What a person or another
 * machine would do to the panel is read from the file named by PANEL_INPUT.
 */
#include <jni.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define EVENTS 7
#define TIMERS 8
#define KEYS 64
#define UART_SIZE 256
#define USB_SIZE 512
#define SPI_SIZE 64
#define I2C_DEVICE 0x50
#define I2C_IDLE 0xF8
#define I2C_ERROR (-1)

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int fires[EVENTS];
static int commOn[EVENTS];
static long long timerExpiry[TIMERS];
static int timerOn[TIMERS];

static unsigned char keys[KEYS][2];
static int keyCount;
static signed char rotary, moves[KEYS];
static int moveCount;

static struct { int open; unsigned char rx[UART_SIZE]; int rxn; int dropped; } uart[2];
static struct { int open; unsigned char rx[USB_SIZE]; int rxn; } usb;
static struct { int open, slave; jint tx[SPI_SIZE], rx[SPI_SIZE]; int txn, rxn; } spi;
static struct { int open, state; unsigned char mem[256], ptr; unsigned char in[256]; int inn; } i2c = { 0, I2C_IDLE };

static FILE *input;
static long long inputWaitUntil;

/* microseconds of the monotonic clock */
static long long nowUs(void) {
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000000LL + ts.tv_nsec / 1000;
}

static void remark(const char *fmt, ...) {
	va_list ap;
	va_start(ap, fmt);
	fputs("panel: ", stderr);
	vfprintf(stderr, fmt, ap);
	fputc('\n', stderr);
	fflush(stderr);
	va_end(ap);
}

static void writeOut(const char *s, size_t n) {
	while (n > 0) {
		ssize_t w = write(1, s, n);
		if (w <= 0)
			return;
		s += w;
		n -= w;
	}
}

/* a comm event adds a fire to its slot only while its type is switched on */
static void commEvent(int type) {
	if (commOn[type])
		fires[type]++;
}

/* takes up to len bytes off the front of a buffer of n bytes */
static int takeBytes(unsigned char *buf, int *n, jbyte *dest, int len) {
	int count = len < *n ? len : *n;
	memcpy(dest, buf, count);
	memmove(buf, buf + count, *n - count);
	*n -= count;
	return count;
}

static int takeFrames(jint *buf, int *n, jint *dest, int len) {
	int count = len < *n ? len : *n;
	memcpy(dest, buf, count * sizeof(jint));
	memmove(buf, buf + count, (*n - count) * sizeof(jint));
	*n -= count;
	return count;
}

/* ---------------------------------------------------------------- input file */

static void handleLine(char *line) {
	char *word = strtok(line, " \t\r\n");
	char *arg = NULL;
	if (!word)
		return;
	if (!strcmp(word, "key") && (arg = strtok(NULL, " \t\r\n"))) {
		if (keyCount + 2 > KEYS) {
			remark("keyboard queue full, key %c dropped", arg[0]);
			return;
		}
		keys[keyCount][0] = 'K';
		keys[keyCount++][1] = arg[0];
		keys[keyCount][0] = 'k';
		keys[keyCount++][1] = arg[0];
		fires[1] += 2;
	} else if (!strcmp(word, "rotary") && (arg = strtok(NULL, " \t\r\n"))) {
		if (moveCount == KEYS) {
			remark("rotary queue full, move to %s dropped", arg);
			return;
		}
		moves[moveCount++] = (signed char) atoi(arg);
		fires[6]++;
	} else if (!strcmp(word, "wait") && (arg = strtok(NULL, " \t\r\n"))) {
		inputWaitUntil = nowUs() + atoll(arg) * 1000;
	} else if (!strcmp(word, "i2c") && (arg = strtok(NULL, " \t\r\n")) && !strcmp(arg, "write")) {
		i2c.inn = 0;
		while ((arg = strtok(NULL, " \t\r\n")) && i2c.inn < (int) sizeof i2c.in)
			i2c.in[i2c.inn++] = (unsigned char) atoi(arg);
		i2c.state = 0x80; /* DATA_RECEIVED_AS_SLAVE_ACK_TRANSMITTED */
		commEvent(2);
	} else if (!strcmp(word, "i2c") && arg && !strcmp(arg, "read")) {
		i2c.state = 0xA8; /* ADDRESSED_AS_SLAVE_TRANSMITTER_ACK_TRANSMITTED */
		commEvent(2);
	} else if (!strcmp(word, "spi")) {
		if (!spi.open || !spi.slave) {
			remark("spi: no slave open, line dropped");
			return;
		}
		fprintf(stderr, "panel: spi slave sent");
		while ((arg = strtok(NULL, " \t\r\n"))) {
			if (spi.rxn < SPI_SIZE)
				spi.rx[spi.rxn++] = atoi(arg);
			jint out = 0;
			takeFrames(spi.tx, &spi.txn, &out, 1);
			fprintf(stderr, " %d", (int) out);
		}
		fprintf(stderr, "\n");
		fflush(stderr);
		commEvent(3);
	} else {
		remark("unknown input line: %s", word);
	}
}

/* reads one whole line of the input file, if one waits */
static void pollInput(void) {
	char line[1024];
	if (nowUs() < inputWaitUntil)
		return;
	if (!input) {
		const char *name = getenv("PANEL_INPUT");
		if (!name || !(input = fopen(name, "r")))
			return;
	}
	long pos = ftell(input);
	clearerr(input);
	if (!fgets(line, sizeof line, input))
		return;
	if (line[strlen(line) - 1] != '\n') {
		/* the rest of the line is not written yet */
		fseek(input, pos, SEEK_SET);
		return;
	}
	handleLine(line);
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
	return 0;
}

/* ---------------------------------------------------------------- javax.events */

JNIEXPORT jint JNICALL Java_javax_events_Events_getEvent(JNIEnv *env, jobject self) {
	int i, ev = -1;
	long long now;
	pthread_mutex_lock(&lock);
	pollInput();
	now = nowUs();
	for (i = 0; i < TIMERS; i++)
		if (timerOn[i] && timerExpiry[i] <= now)
			ev = 0;
	for (i = 1; ev < 0 && i < EVENTS; i++)
		if (fires[i] > 0) {
			fires[i]--;
			ev = i;
		}
	if (ev == 6 && moveCount > 0) {
		/* the encoder's value is the one of the movement now handed on */
		rotary = moves[0];
		memmove(moves, moves + 1, --moveCount);
	}
	pthread_mutex_unlock(&lock);
	return ev;
}

JNIEXPORT void JNICALL Java_javax_events_Events_clearPendingFireCount(JNIEnv *env, jclass cls, jint index) {
	pthread_mutex_lock(&lock);
	if (index >= 0 && index < EVENTS)
		fires[index] = 0;
	if (index == 6)
		moveCount = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_javax_events_Events_eventThreadRegister(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_javax_events_Events_getEventsCount(JNIEnv *env, jclass cls) {
	return EVENTS;
}

JNIEXPORT jint JNICALL Java_javax_events_Timer_getExpiredId(JNIEnv *env, jobject self) {
	int i, id = -1;
	long long now = nowUs();
	pthread_mutex_lock(&lock);
	for (i = 0; id < 0 && i < TIMERS; i++)
		if (timerOn[i] && timerExpiry[i] <= now) {
			timerOn[i] = 0;
			id = i;
		}
	pthread_mutex_unlock(&lock);
	return id;
}

JNIEXPORT void JNICALL Java_javax_events_Timer_start0(JNIEnv *env, jobject self, jint id, jint ms) {
	if (id < 0 || id >= TIMERS)
		return;
	pthread_mutex_lock(&lock);
	timerOn[id] = ms > 0;
	timerExpiry[id] = nowUs() + ms * 1000LL;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_javax_events_Timer_getTimersCount(JNIEnv *env, jclass cls) {
	return TIMERS;
}

/* ---------------------------------------------------------------- hw.Console */

static int pushedKey = -1;

JNIEXPORT jboolean JNICALL Java_hw_Console_keyAvail(JNIEnv *env, jclass cls) {
	struct pollfd pfd = { 0, POLLIN, 0 };
	unsigned char c;
	if (pushedKey < 0 && poll(&pfd, 1, 0) > 0 && read(0, &c, 1) == 1)
		pushedKey = c;
	return pushedKey >= 0;
}

JNIEXPORT jchar JNICALL Java_hw_Console_getKey(JNIEnv *env, jclass cls) {
	unsigned char c = 0;
	if (pushedKey >= 0) {
		c = pushedKey;
		pushedKey = -1;
	} else if (read(0, &c, 1) != 1) {
		return 0;
	}
	/* Enter on the device console is CR */
	return c == '\n' ? '\r' : c;
}

JNIEXPORT void JNICALL Java_hw_Console_putch(JNIEnv *env, jclass cls, jchar c) {
	char buf[3];
	size_t n = 0;
	if (c < 0x80) {
		buf[n++] = (char) c;
	} else if (c < 0x800) {
		buf[n++] = (char) (0xC0 | (c >> 6));
		buf[n++] = (char) (0x80 | (c & 0x3F));
	} else {
		buf[n++] = (char) (0xE0 | (c >> 12));
		buf[n++] = (char) (0x80 | ((c >> 6) & 0x3F));
		buf[n++] = (char) (0x80 | (c & 0x3F));
	}
	writeOut(buf, n);
}

JNIEXPORT void JNICALL Java_hw_Console_print(JNIEnv *env, jclass cls, jstring s) {
	const char *chars;
	if (!s)
		s = (*env)->NewStringUTF(env, "null");
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	writeOut(chars, strlen(chars));
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

/* ---------------------------------------------------------------- hw.General and hw.IO */

static jint putString(JNIEnv *env, jbyteArray data, const char *s) {
	jsize max = (*env)->GetArrayLength(env, data) - 1;
	jsize n = (jsize) strlen(s) < max ? (jsize) strlen(s) : max;
	jbyte zero = 0;
	(*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *) s);
	(*env)->SetByteArrayRegion(env, data, n, 1, &zero);
	return 0;
}

JNIEXPORT jint JNICALL Java_hw_General_getFirmwareInfoN(JNIEnv *env, jclass cls, jbyteArray data) {
	return putString(env, data, "panel device stand-in");
}

JNIEXPORT jint JNICALL Java_hw_General_getFirmwareVersionN(JNIEnv *env, jclass cls, jbyteArray data) {
	return putString(env, data, "stand-in firmware 1.0");
}

JNIEXPORT jint JNICALL Java_hw_General_getHardwareRevisionN(JNIEnv *env, jclass cls, jbyteArray data) {
	return putString(env, data, "stand-in hardware");
}

JNIEXPORT jint JNICALL Java_hw_General_getControllerNameN(JNIEnv *env, jclass cls, jbyteArray data) {
	char name[128] = "";
	gethostname(name, sizeof name - 1);
	return putString(env, data, name);
}

JNIEXPORT jint JNICALL Java_hw_General_getSerialNumberN(JNIEnv *env, jclass cls, jbyteArray data) {
	return putString(env, data, "stand-in serial");
}

JNIEXPORT jint JNICALL Java_hw_General_rebootPanelControllerN(JNIEnv *env, jclass cls) {
	remark("reboot");
	exit(0);
}

JNIEXPORT jint JNICALL Java_hw_General_resetAllN(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	memset(uart, 0, sizeof uart);
	usb.open = usb.rxn = 0;
	spi.open = spi.txn = spi.rxn = 0;
	i2c.open = i2c.inn = 0;
	i2c.state = I2C_IDLE;
	keyCount = moveCount = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_hw_IO_getDateTimeN(JNIEnv *env, jclass cls, jbyteArray data) {
	time_t t = time(NULL);
	struct tm tm;
	jbyte b[7];
	localtime_r(&t, &tm);
	b[0] = (jbyte) ((tm.tm_year + 1900) >> 8);
	b[1] = (jbyte) (tm.tm_year + 1900);
	b[2] = (jbyte) (tm.tm_mon + 1);
	b[3] = (jbyte) tm.tm_mday;
	b[4] = (jbyte) tm.tm_hour;
	b[5] = (jbyte) tm.tm_min;
	b[6] = (jbyte) tm.tm_sec;
	(*env)->SetByteArrayRegion(env, data, 0, 7, b);
	return 0;
}

JNIEXPORT jint JNICALL Java_hw_IO_retrieveNextKeyboardEventN(JNIEnv *env, jclass cls, jbyteArray data) {
	jbyte b[2] = { 0, 0 };
	pthread_mutex_lock(&lock);
	if (keyCount > 0) {
		b[0] = keys[0][0];
		b[1] = keys[0][1];
		memmove(keys, keys[1], --keyCount * sizeof keys[0]);
	}
	pthread_mutex_unlock(&lock);
	(*env)->SetByteArrayRegion(env, data, 0, 2, b);
	return 0;
}

JNIEXPORT jint JNICALL Java_hw_IO_getRotaryEncoderValueN(JNIEnv *env, jclass cls, jbyteArray data) {
	jbyte b = rotary;
	(*env)->SetByteArrayRegion(env, data, 0, 1, &b);
	return 0;
}

/* ---------------------------------------------------------------- comm events */

JNIEXPORT jint JNICALL Java_comm_CommEventDispatcher_commEventHandlingN(JNIEnv *env, jclass cls, jint type, jint mode) {
	if (type < 2 || type > 5)
		return -1;
	pthread_mutex_lock(&lock);
	commOn[type] = mode == 1; /* START_EVENT_HANDLING */
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT void JNICALL Java_comm_CommEventDispatcher_stopAllCommEventsN(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	memset(commOn, 0, sizeof commOn);
	pthread_mutex_unlock(&lock);
}

/* ---------------------------------------------------------------- comm.I2C */

JNIEXPORT jboolean JNICALL Java_comm_I2C_openN(JNIEnv *env, jclass cls, jint freq, jint addr) {
	i2c.open = 1;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_comm_I2C_closeN(JNIEnv *env, jclass cls) {
	i2c.open = 0;
}

JNIEXPORT jint JNICALL Java_comm_I2C_start(JNIEnv *env, jobject self) {
	return 0x08;
}

JNIEXPORT jint JNICALL Java_comm_I2C_reStart(JNIEnv *env, jobject self) {
	return 0x10;
}

JNIEXPORT void JNICALL Java_comm_I2C_stop(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_comm_I2C_status(JNIEnv *env, jclass cls) {
	return i2c.state;
}

JNIEXPORT jint JNICALL Java_comm_I2C_gotoNextStateN(JNIEnv *env, jclass cls) {
	return i2c.state = I2C_IDLE;
}

JNIEXPORT jint JNICALL Java_comm_I2C_setTimeout0(JNIEnv *env, jclass cls, jint ms) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_comm_I2C_poll(JNIEnv *env, jobject self, jint addrByte) {
	return i2c.open && (addrByte >> 1) == I2C_DEVICE;
}

JNIEXPORT jint JNICALL Java_comm_I2C_write(JNIEnv *env, jobject self, jint addrByte, jbyteArray data, jint offs, jint n, jboolean slave) {
	jbyte b[256];
	int i, count = n < 256 ? n : 256;
	if (!i2c.open)
		return I2C_ERROR;
	(*env)->GetByteArrayRegion(env, data, offs, count, b);
	if (slave) {
		/* what the slave sends goes to the external master */
		fprintf(stderr, "panel: i2c slave sent");
		for (i = 0; i < count; i++)
			fprintf(stderr, " %d", (unsigned char) b[i]);
		fprintf(stderr, "\n");
		fflush(stderr);
		return n;
	}
	if ((addrByte >> 1) != I2C_DEVICE)
		return I2C_ERROR;
	pthread_mutex_lock(&lock);
	/* the first byte sets the memory device's pointer, the rest are stored from there on */
	i2c.ptr = b[0];
	for (i = 1; i < count; i++)
		i2c.mem[i2c.ptr++] = b[i];
	pthread_mutex_unlock(&lock);
	return n;
}

JNIEXPORT jint JNICALL Java_comm_I2C_read(JNIEnv *env, jobject self, jint addrByte, jbyteArray dest, jint offs, jint n, jboolean slave, jboolean sendNACK) {
	jbyte b[256];
	int i, count = n < 256 ? n : 256;
	if (!i2c.open)
		return I2C_ERROR;
	pthread_mutex_lock(&lock);
	if (slave) {
		/* the bytes an external master wrote to this slave */
		count = takeBytes(i2c.in, &i2c.inn, b, count);
	} else if ((addrByte >> 1) != I2C_DEVICE) {
		count = I2C_ERROR;
	} else {
		for (i = 0; i < count; i++)
			b[i] = i2c.mem[i2c.ptr++];
	}
	pthread_mutex_unlock(&lock);
	if (count > 0)
		(*env)->SetByteArrayRegion(env, dest, offs, count, b);
	return count;
}

/* ---------------------------------------------------------------- comm.SPI */

JNIEXPORT jboolean JNICALL Java_comm_SPI_openN(JNIEnv *env, jclass cls, jint freq, jbyte dss, jbyte cpol, jbyte cpha, jbyte msm) {
	spi.open = 1;
	spi.slave = msm == 1;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_comm_SPI_closeN(JNIEnv *env, jclass cls) {
	spi.open = 0;
}

JNIEXPORT void JNICALL Java_comm_SPI_setTimeoutN(JNIEnv *env, jclass cls, jint ms) {
}

JNIEXPORT jint JNICALL Java_comm_SPI_readRXBufferN(JNIEnv *env, jclass cls, jintArray rxBuf, jint offs, jint len) {
	jint frames[SPI_SIZE];
	int count = 0;
	pthread_mutex_lock(&lock);
	if (spi.open)
		count = takeFrames(spi.rx, &spi.rxn, frames, len);
	pthread_mutex_unlock(&lock);
	(*env)->SetIntArrayRegion(env, rxBuf, offs, count, frames);
	return count;
}

static int appendTX(JNIEnv *env, jintArray txBuf, jint offs, jint len) {
	int count = len < SPI_SIZE - spi.txn ? len : SPI_SIZE - spi.txn;
	(*env)->GetIntArrayRegion(env, txBuf, offs, count, spi.tx + spi.txn);
	spi.txn += count;
	return count;
}

JNIEXPORT jint JNICALL Java_comm_SPI_writeTXBufferN(JNIEnv *env, jclass cls, jintArray txBuf, jint offs, jint len) {
	int count = 0;
	pthread_mutex_lock(&lock);
	if (spi.open)
		count = appendTX(env, txBuf, offs, len);
	pthread_mutex_unlock(&lock);
	return count;
}

JNIEXPORT jint JNICALL Java_comm_SPI_transferDataN(JNIEnv *env, jclass cls, jintArray txBuf, jint offs, jint nrOfFrames,
		jboolean clearTXBuffer, jboolean writeToBuffer, jintArray rxBuf) {
	jint frames[SPI_SIZE];
	int count = 0;
	pthread_mutex_lock(&lock);
	if (spi.open) {
		if (clearTXBuffer)
			spi.txn = 0;
		if (writeToBuffer)
			appendTX(env, txBuf, offs, nrOfFrames);
		/* MISO is wired to MOSI: each frame clocked out is received */
		count = takeFrames(spi.tx, &spi.txn, frames, nrOfFrames);
	}
	pthread_mutex_unlock(&lock);
	(*env)->SetIntArrayRegion(env, rxBuf, 0, count, frames);
	return count;
}

JNIEXPORT jint JNICALL Java_comm_SPI_clearBufferN(JNIEnv *env, jclass cls, jbyte which) {
	pthread_mutex_lock(&lock);
	if (which == 1)
		spi.rxn = 0;
	else if (which == 2)
		spi.txn = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_comm_SPI_getBufferCapacityN(JNIEnv *env, jclass cls, jbyte which) {
	return which == 1 || which == 2 ? SPI_SIZE : -1;
}

JNIEXPORT jint JNICALL Java_comm_SPI_getFreeBufferCapacityN(JNIEnv *env, jclass cls, jbyte which) {
	return which == 1 ? SPI_SIZE - spi.rxn : which == 2 ? SPI_SIZE - spi.txn : -1;
}

/* ---------------------------------------------------------------- comm.UART */

#define WRONG_UART_PORT (-2)
#define BAD_PORT(p) ((p) != 0 && (p) != 1)

JNIEXPORT jint JNICALL Java_comm_UART_open0(JNIEnv *env, jobject self, jint port, jint baud, jint bits, jint parity, jint stop) {
	if (BAD_PORT(port))
		return WRONG_UART_PORT;
	uart[port].open = 1;
	return 1;
}

JNIEXPORT void JNICALL Java_comm_UART_close0(JNIEnv *env, jobject self, jint port) {
	if (!BAD_PORT(port))
		uart[port].open = 0;
}

JNIEXPORT void JNICALL Java_comm_UART_clearBuffer0(JNIEnv *env, jobject self, jint port) {
	if (!BAD_PORT(port))
		uart[port].rxn = 0;
}

JNIEXPORT jint JNICALL Java_comm_UART_getStatus0(JNIEnv *env, jobject self, jint port) {
	if (BAD_PORT(port))
		return WRONG_UART_PORT;
	/* TXEMPTY and TXNOTFULL, DATAAVAIL while received bytes wait */
	return 0x40 | 0x20 | (uart[port].rxn > 0);
}

JNIEXPORT jboolean JNICALL Java_comm_UART_dataAvail(JNIEnv *env, jclass cls, jint port) {
	return !BAD_PORT(port) && uart[port].rxn > 0;
}

JNIEXPORT jint JNICALL Java_comm_UART_read0(JNIEnv *env, jobject self, jint port, jbyteArray buf, jint offset, jint len) {
	jbyte b[UART_SIZE];
	int count;
	if (BAD_PORT(port))
		return WRONG_UART_PORT;
	pthread_mutex_lock(&lock);
	count = takeBytes(uart[port].rx, &uart[port].rxn, b, len);
	pthread_mutex_unlock(&lock);
	(*env)->SetByteArrayRegion(env, buf, offset, count, b);
	return count;
}

JNIEXPORT jint JNICALL Java_comm_UART_write0(JNIEnv *env, jobject self, jint port, jbyteArray buf, jint offset, jint len) {
	int fit;
	if (BAD_PORT(port))
		return WRONG_UART_PORT;
	pthread_mutex_lock(&lock);
	/* looped back: what is sent is received on the same port, the rest is dropped and counted */
	fit = len < UART_SIZE - uart[port].rxn ? len : UART_SIZE - uart[port].rxn;
	(*env)->GetByteArrayRegion(env, buf, offset, fit, (jbyte *) uart[port].rx + uart[port].rxn);
	uart[port].rxn += fit;
	uart[port].dropped += len - fit;
	if (len > 0)
		commEvent(4);
	pthread_mutex_unlock(&lock);
	return len;
}

JNIEXPORT jint JNICALL Java_comm_UART_getBufferCapacity0(JNIEnv *env, jobject self, jbyte which) {
	return which == 1 || which == 2 ? UART_SIZE : -1;
}

JNIEXPORT jint JNICALL Java_comm_UART_getFreeBufferCapacity0(JNIEnv *env, jobject self, jint port, jbyte which) {
	if (BAD_PORT(port))
		return WRONG_UART_PORT;
	/* all that is written is sent at once, so the transmit buffer stays empty */
	return which == 1 ? UART_SIZE - uart[port].rxn : which == 2 ? UART_SIZE : -1;
}

JNIEXPORT jint JNICALL Java_comm_UART_getRXBufferOverflow0(JNIEnv *env, jobject self, jint port) {
	int dropped;
	if (BAD_PORT(port))
		return 0;
	pthread_mutex_lock(&lock);
	dropped = uart[port].dropped;
	uart[port].dropped = 0;
	pthread_mutex_unlock(&lock);
	return dropped;
}

JNIEXPORT jboolean JNICALL Java_comm_UART_isOpenN(JNIEnv *env, jclass cls, jint port) {
	return !BAD_PORT(port) && uart[port].open;
}

/* ---------------------------------------------------------------- comm.USB */

JNIEXPORT jboolean JNICALL Java_comm_USB_isWriteDoneN(JNIEnv *env, jclass cls) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_comm_USBBasic_openN(JNIEnv *env, jclass cls) {
	usb.open = 1;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_comm_USBBasic_closeN(JNIEnv *env, jclass cls) {
	usb.open = 0;
}

JNIEXPORT jint JNICALL Java_comm_USBBasic_readN(JNIEnv *env, jclass cls, jbyteArray buf, jint offset, jint len) {
	jbyte b[USB_SIZE];
	int count;
	pthread_mutex_lock(&lock);
	count = takeBytes(usb.rx, &usb.rxn, b, len);
	pthread_mutex_unlock(&lock);
	(*env)->SetByteArrayRegion(env, buf, offset, count, b);
	return count;
}

JNIEXPORT jint JNICALL Java_comm_USBBasic_writeN(JNIEnv *env, jclass cls, jbyteArray buf, jint offset, jint len) {
	int ret = len;
	pthread_mutex_lock(&lock);
	if (!usb.open) {
		ret = -1; /* send error */
	} else if (len > USB_SIZE - usb.rxn) {
		ret = -2; /* buffer overflow */
	} else {
		/* looped back: what is sent is received */
		(*env)->GetByteArrayRegion(env, buf, offset, len, (jbyte *) usb.rx + usb.rxn);
		usb.rxn += len;
		if (len > 0)
			commEvent(5);
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_comm_USBBasic_getReceiveDataSizeN(JNIEnv *env, jclass cls) {
	return usb.rxn;
}

JNIEXPORT jint JNICALL Java_comm_USBBasic_getTransmitDataSizeN(JNIEnv *env, jclass cls) {
	/* the free space of the transmit buffer, which stays empty */
	return USB_SIZE;
}
