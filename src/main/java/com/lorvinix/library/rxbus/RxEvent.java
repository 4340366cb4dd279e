/*
 * An immutable pair of an EventId and an optional payload, created only through the static of
 * methods because both constructors are private.
 */
package com.lorvinix.library.rxbus;

/**
 * 消息通知中心消息事件对象
 */

public class RxEvent<T> {

    private EventId id;

    private T payload;

    private RxEvent() {
    }

    /**
     * 创建无对象事件
     *
     * @param id 事件Id
     * @return RxEvent
     */
    public static RxEvent of(EventId id) {
        // Returns the raw type with a null payload, so callers can assign it to any RxEvent<T> at
        // the cost of an unchecked warning.
        RxEvent event = new RxEvent();
        event.id = id;
        return event;
    }

    /**
     * 获取事件对象
     *
     * @return 事件对象
     */
    public T getPayload() {
        return payload;
    }

    private RxEvent(EventId id, T payload) {
        this.id = id;
        this.payload = payload;
    }

    /**
     * 创建带对象的事件
     *
     * @return RxEvent
     */
    public static <T> RxEvent<T> of(EventId eventId, T param) {
        return new RxEvent<>(eventId, param);
    }

    /**
     * 获取事件Id
     *
     * @return 事件Id
     */
    public EventId getId() {
        return id;
    }

}
