/*
 * Turns an OkHttp server-sent-events connection into an RxJava Flowable of SSEEvent objects.
 * connect builds an EventSource whose listener callbacks, running on OkHttp threads, push into a
 * serialized PublishProcessor. The callbacks either emit each message as it arrives or hold the
 * messages in mEventList and emit them as one EVENT_LIST event when the stream closes.
 * mEventSource being non-null marks a live connection, and close tears down both it and the
 * processor. On failure, the retry logic calls connect again, which replaces mEventSource and, if
 * needed, the processor before resubscribing.
 */
package com.evvilio.network.sse;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RxSSEClient {

    private static final String TAG = "RxSSEClient";

    /**
     * Represents an SSE event with type, data, id, and event type.
     */
    public static class SSEEvent {
        public enum Type {
            OPEN, MESSAGE, ERROR, EVENT_LIST
        }

        private final Type type;
        private final String data;
        private final String id;
        private final String eventType;
        private final List<SSEEvent> eventList;
        private final Response response;

        public SSEEvent(Type type, String data, String id, String eventType) {
            this.type = type;
            this.data = data;
            this.id = id;
            this.eventType = eventType;
            this.eventList = null;
            this.response = null;
        }

        /**
         * Copies the list, so later changes to the client's mEventList do not alter an event
         * already emitted. For example, three buffered messages give data "Event list containing 3
         * events".
         */
        private SSEEvent(Type type, List<SSEEvent> events, Response response) {
            this.type = type;
            this.data = "Event list containing " + events.size() + " events";
            this.id = null;
            this.eventType = "event_list";
            this.eventList = new ArrayList<>(events);
            this.response = response;
        }

        public Type getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public String getId() {
            return id;
        }

        public String getEventType() {
            return eventType;
        }

        public List<SSEEvent> getEventList() {
            return eventList;
        }

        public Response getResponse() {
            return response;
        }

        /**
         * Returns false for a null list and for an empty list, so an EVENT_LIST from a stream that
         * sent no messages reports false here.
         */
        public boolean hasEventList() {
            return eventList != null && !eventList.isEmpty();
        }

        public static SSEEvent createEventList(List<SSEEvent> events, Response response) {
            return new SSEEvent(Type.EVENT_LIST, events, response);
        }

        /**
         * The response argument is not stored, so getResponse() on this event returns null.
         * connect keeps the opening response in mResponseRef instead.
         */
        public static SSEEvent createOpenEvent(Response response) {
            return new SSEEvent(Type.OPEN, "Connected", null, "open");
        }
    }

    private EventSource mEventSource;
    private FlowableProcessor<SSEEvent> mProcessor;
    private OkHttpClient mOkHttpClient;
    private Request mRequest;
    private final List<SSEEvent> mEventList = new ArrayList<>();
    private final AtomicReference<Response> mResponseRef = new AtomicReference<>();

    public RxSSEClient(OkHttpClient okHttpClient, Request request) {
        mOkHttpClient = okHttpClient;
        mRequest = request;
        // toSerialized lets onNext, onError and onComplete arrive from different OkHttp threads
        // without breaking Rx's rule that signals are delivered one at a time.
        mProcessor = PublishProcessor.<SSEEvent>create().toSerialized();
    }

    public static Request createPostRequestWithBody(String url, String body) {
        // Uses OkHttp's RequestBody.create(String, MediaType) overload and sends the body as UTF-8
        // JSON. The headers ask the server for an event stream.
        RequestBody requestBody = RequestBody.create(body, MediaType.get("application/json; charset=utf-8"));
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Accept", "text/event-stream")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Connection", "keep-alive")
                .build();
    }

    public Flowable<SSEEvent> connect() {
        return connect(false);
    }

    public Flowable<SSEEvent> connect(boolean returnListOnClose) {
        if (mEventSource != null) {
            // Already connected, return existing processor
            return mProcessor.onBackpressureBuffer();
        }

        // Clear any previous state
        mEventList.clear();
        // A processor that has already completed or failed ignores new signals, so it is replaced.
        // A processor that has not terminated is kept, and its existing subscribers receive the
        // new connection's events.
        if (mProcessor.hasComplete() || mProcessor.hasThrowable()) {
            mProcessor = PublishProcessor.<SSEEvent>create().toSerialized();
        }
        mResponseRef.set(null);

        mEventSource = EventSources.createFactory(mOkHttpClient).newEventSource(mRequest, new EventSourceListener() {
            @Override
            public void onClosed(@NotNull EventSource eventSource) {
                Log.d(TAG, "SSE Connection Closed");
                if (returnListOnClose) {
                    // The event list receives a copy of mEventList together with the response
                    // saved in onOpen, which is null if the connection never opened.
                    SSEEvent eventList = SSEEvent.createEventList(mEventList, mResponseRef.get());
                    mProcessor.onNext(eventList);
                }
                mProcessor.onComplete();
            }

            @Override
            public void onEvent(@NotNull EventSource eventSource, @Nullable String id, @Nullable String type, @NotNull String data) {
                Log.d(TAG, "SSE onEvent: " + data);
                SSEEvent event = new SSEEvent(SSEEvent.Type.MESSAGE, data, id, type);
                if (returnListOnClose) {
                    mEventList.add(event);
                } else {
                    mProcessor.onNext(event);
                }
            }

            @Override
            public void onFailure(@NotNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
                Log.e(TAG, "SSE Connection Failed", t);
                if (t != null) {
                    mProcessor.onError(new SSEException("SSE connection failed", t, response));
                } else {
                    mProcessor.onError(new SSEException("SSE connection failed", response));
                }
                // Clearing the field lets the connect call made by the retry timer open a new
                // EventSource instead of taking the early return.
                mEventSource = null;
            }

            @Override
            public void onOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                Log.d(TAG, "SSE Connection Opened");
                mResponseRef.set(response);
                SSEEvent event = SSEEvent.createOpenEvent(response);
                // In list mode the open event is not emitted, so subscribers see only the final
                // EVENT_LIST.
                if (!returnListOnClose) {
                    mProcessor.onNext(event);
                }
            }
        });

        // Retry after 3 seconds unless the server answered with a 4xx status
        return Flowable.defer(() -> mProcessor.onBackpressureBuffer())
                .doOnCancel(this::close)
                .doOnComplete(this::close)
                .retryWhen(errorFlowable -> errorFlowable.flatMap(throwable -> {
                    // A failure with no HTTP response, such as a network error, has a null
                    // response and is retried. A 404 stops the retries and reaches the subscriber,
                    // while a 500 is retried.
                    if (throwable instanceof SSEException) {
                        SSEException sseException = (SSEException) throwable;
                        if (sseException.getResponse() != null &&
                                sseException.getResponse().code() >= 400 &&
                                sseException.getResponse().code() < 500) {
                            return Flowable.error(throwable);
                        }
                    }
                    // doOnNext runs connect before the tick reaches retryWhen, so the new
                    // processor already exists when defer is resubscribed. The Flowable returned
                    // by that connect call is not used.
                    return Flowable.timer(3L, TimeUnit.SECONDS).doOnNext(tick -> connect(returnListOnClose));
                }));
    }

    public void close() {
        if (mEventSource != null) {
            mEventSource.cancel();
            mEventSource = null;
        }
        // Calling onComplete on a processor that has already completed or failed is skipped, so
        // close can run more than once, for example from both doOnComplete and doOnCancel.
        if (!mProcessor.hasComplete() && !mProcessor.hasThrowable()) {
            mProcessor.onComplete();
        }
    }

    public List<SSEEvent> getEventList() {
        // Returns a copy, so callers can change the result without touching the buffer that
        // onEvent appends to.
        return new ArrayList<>(mEventList);
    }

    public void clearEventList() {
        mEventList.clear();
    }

    public static class SSEException extends Exception {
        /**
         * May be null when the failure happened before any HTTP response arrived. The retry logic
         * treats a null response as retryable.
         */
        private Response response;

        public SSEException(String message, Response response) {
            super(message);
            this.response = response;
        }

        public SSEException(String message, Throwable cause, Response response) {
            super(message, cause);
            this.response = response;
        }

        public Response getResponse() {
            return response;
        }
    }
}
