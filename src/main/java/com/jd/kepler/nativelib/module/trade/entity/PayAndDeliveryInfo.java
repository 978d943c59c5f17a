/*
 * Carries payment and delivery options as a serializable tree of plain beans: the top object holds
 * a list of Shipment choices, two further shipment records, a sku id list and private js_ working
 * fields. Almost every method is a getter or setter that passes values through unchanged, and
 * flags such as selected are kept as strings. The only logic sits in Shipment.getDate and
 * DateItem.getDate, which parse the stored text with the shared static ssdf and reformat it with
 * rsdf, so they return something other than what was set. Every nested type is static except
 * Jd411shipment.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PayAndDeliveryInfo implements Serializable {

    // yyyy-MM-dd HH:mm:ss
    static SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Output pattern for the date getters: keeps only year, month and day and appends the full
     * weekday name, which Locale.CHINA renders in Chinese; hour, minute and second from the parsed
     * value are dropped.
     */
    static SimpleDateFormat rsdf = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA);

    String id;
    /**
     * Kept as plain text; nothing in this class interprets its value.
     */
    String selected; // 该送货方式是否选中
    /**
     * No default is assigned, so this stays null until setShipment is called.
     */
    List<Shipment> shipment;
    Jd311shipment jd311shipment;

    /**
     * Separate from Shipment.supSkuids, which each shipment record keeps on its own.
     */
    List<Long> supSkuids;//标准送货的支持列表
    /**
     * Jd411shipment is an inner class, so a value stored here must have been created through some
     * PayAndDeliveryInfo instance, not necessarily this one.
     */
    Jd411shipment jd411shipment;

    /**
     * These accessors appear before the field they use; Java allows this, and the field keeps its
     * -1 starting value until this setter runs.
     */
    public void setJs_selectedShip(int js_selectedShip) {
        this.js_selectedShip = js_selectedShip;
    }

    public int getJs_selectedShip() {
        return js_selectedShip;
    }

    /**
     * Unlike the package-private fields above, the js_ fields are private, so even same-package
     * code must go through these accessors; the string ones start as null.
     */
    private String js_PickId = null;
    private String js_date=null;
    private String js_defaultDOffset=null;
    private String js_iOffset=null;
    /**
     * Starts at -1 rather than Java's default 0, so a fresh object reports -1 from
     * getJs_selectedShip until a value is set.
     */
    private int js_selectedShip=-1;
    

    public Jd411shipment getJd411shipment() {
		return jd411shipment;
	}

	public void setJd411shipment(Jd411shipment jd411shipment) {
		this.jd411shipment = jd411shipment;
	}

	public String getJs_PickId() {
        return js_PickId;
    }

    public void setJs_PickId(String js_PickId) {
        this.js_PickId = js_PickId;
    }

    public String getJs_date() {
        return js_date;
    }

    public void setJs_date(String js_date) {
        this.js_date = js_date;
    }

    public String getJs_defaultDOffset() {
        return js_defaultDOffset;
    }

    public void setJs_defaultDOffset(String js_defaultDOffset) {
        this.js_defaultDOffset = js_defaultDOffset;
    }

    public String getJs_iOffset() {
        return js_iOffset;
    }

    public void setJs_iOffset(String js_iOffset) {
        this.js_iOffset = js_iOffset;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<Shipment> getShipment() {
        return shipment;
    }

    public void setShipment(List<Shipment> shipment) {
        this.shipment = shipment;
    }

    public Jd311shipment getJd311shipment() {
        return jd311shipment;
    }

    public void setJd311shipment(Jd311shipment jd311shipment) {
        this.jd311shipment = jd311shipment;
    }

    public List<Long> getSupSkuids() {
        return supSkuids;
    }

    public void setSupSkuids(List<Long> supSkuids) {
        this.supSkuids = supSkuids;
    }

    /**
     * Static nested record, so it can be created without a PayAndDeliveryInfo instance while still
     * sharing the outer ssdf and rsdf formatters.
     */
    public static class Shipment implements Serializable {

        String id;
        String type; // 送货方式
        /**
         * Read back only through getDate, which expects text in the ssdf pattern and reformats it.
         */
        String date;
        List<Region> regionList;
        String selected;
        String payWayId; // 可选的支付方式的id
        LaCalendar laCalendar;
        /**
         * Declared as ArrayList rather than List, so setPickList accepts only ArrayList instances.
         */
        ArrayList<SelfPickItem> pickList;
        /**
         * Both lists share one declaration and stay null until set; nothing here checks that an id
         * in one list is absent from the other.
         */
        List<Long> supSkuids, notSupSkuids;
        /**
         * Kept as one string; no splitting on commas happens in this class.
         */
        String payWayAvail;//可支持的支付方式，( 按照优先级，用逗号分开)
        String supPayWay;
        String nightShipAvail;//是否可以晚间配送
        String isNightShip;//是否晚间配送
        String shipTimeAvail;//可选物流配送时间
        /**
         * Declared as the concrete HashMap type, so setSupShipTime needs a HashMap, not any Map.
         */
        HashMap<String, String> supShipTime;
        /**
         * Returned exactly as set, unlike date, which getDate reformats.
         */
        String shipDate;//送货日期
        String shipTimeType;
        /**
         * Each DateItem formats its own date through the same parse-and-reformat path as getDate.
         */
        List<DateItem> dateList;

        public List<Long> getNotSupSkuids() {
            return notSupSkuids;
        }

        public void setNotSupSkuids(List<Long> notSupSkuids) {

            this.notSupSkuids = notSupSkuids;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the stored date reformatted, not the raw value: the text is parsed with ssdf and
         * printed with rsdf, so the time of day is lost and a weekday name is added. Text that
         * does not match the ssdf pattern gives an empty string rather than an error.
         */
        public String getDate() {
            String date1 = "";
            try {
                // DateFormat.parse reads from the start of the text and may ignore trailing
                // characters, so extra text after the seconds still parses.
                Date ret = ssdf.parse(date);
                date1 = rsdf.format(ret);
            } catch (ParseException e) {
            }
            // date1 is still "" here when parsing threw ParseException, because the catch block is
            // empty.
            return date1;
        }

        /**
         * Stores the text unchanged; feeding getDate output back in would store text without the
         * time part, which ssdf then fails to parse, so the next getDate returns "".
         */
        public void setDate(String date) {
            this.date = date;
        }

        public List<Region> getRegionList() {
            return regionList;
        }

        public void setRegionList(List<Region> regionList) {
            this.regionList = regionList;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getPayWayId() {
            return payWayId;
        }

        public void setPayWayId(String payWayId) {
            this.payWayId = payWayId;
        }

        public LaCalendar getLaCalendar() {
            return laCalendar;
        }

        public void setLaCalendar(LaCalendar laCalendar) {
            this.laCalendar = laCalendar;
        }

        public ArrayList<SelfPickItem> getPickList() {
            return pickList;
        }

        public void setPickList(ArrayList<SelfPickItem> pickList) {
            this.pickList = pickList;
        }

        public List<Long> getSupSkuids() {
            return supSkuids;
        }

        public void setSupSkuids(List<Long> supSkuids) {
            this.supSkuids = supSkuids;
        }

        public String getPayWayAvail() {
            return payWayAvail;
        }

        public void setPayWayAvail(String payWayAvail) {
            this.payWayAvail = payWayAvail;
        }

        public String getSupPayWay() {
            return supPayWay;
        }

        public void setSupPayWay(String supPayWay) {
            this.supPayWay = supPayWay;
        }

        public String getNightShipAvail() {
            return nightShipAvail;
        }

        public void setNightShipAvail(String nightShipAvail) {
            this.nightShipAvail = nightShipAvail;
        }

        public String getIsNightShip() {
            return isNightShip;
        }

        public void setIsNightShip(String isNightShip) {
            this.isNightShip = isNightShip;
        }

        public String getShipTimeAvail() {
            return shipTimeAvail;
        }

        public void setShipTimeAvail(String shipTimeAvail) {
            this.shipTimeAvail = shipTimeAvail;
        }

        public HashMap<String, String> getSupShipTime() {
            return supShipTime;
        }

        public void setSupShipTime(HashMap<String, String> supShipTime) {
            this.supShipTime = supShipTime;
        }

        public String getShipDate() {
            return shipDate;
        }

        public void setShipDate(String shipDate) {
            this.shipDate = shipDate;
        }

        public String getShipTimeType() {
            return shipTimeType;
        }

        public void setShipTimeType(String shipTimeType) {
            this.shipTimeType = shipTimeType;
        }

        public List<DateItem> getDateList() {
            return dateList;
        }

        public void setDateList(List<DateItem> dateList) {
            this.dateList = dateList;
        }

        /**
         * Extends WheelBean and adds a raw date string whose getter repeats Shipment.getDate's
         * parse and reformat.
         */
        public static class DateItem extends WheelBean implements Serializable {
            String date;

            /**
             * Same result rules as Shipment.getDate: reformatted text on success, "" on
             * ParseException.
             */
            public String getDate() {//年-月-日 星期
                String date1 = "";
                try {
                    Date ret = ssdf.parse(date);
                    date1 = rsdf.format(ret);
                } catch (ParseException e) {
                }
                return date1;
            }

            /**
             * Stores the raw value; it must match the ssdf pattern or getDate returns "".
             */
            public void setDate(String date) {
                this.date = date;
            }
        }

        public static class LaCalendar implements Serializable {
            /**
             * Ten string fields in one declaration, each null until its setter runs; offsets and
             * dates stay text, so any numeric use needs parsing by the caller.
             */
            String delvDates, iOffset, defaultDOffset, supInstall, isNightShip,
                    supDelive, defaultDDate, defaultIOffset, supNightShip, isBigItem;
            /**
             * Starts as an empty map rather than null, so getInstlDateMap returns a usable map
             * until setInstlDateMap replaces it, possibly with null.
             */
            HashMap<String, Integer[]> instlDateMap = new HashMap<String, Integer[]>();

            public void setInstlDateMap(HashMap<String, Integer[]> instlDateMap) {
                this.instlDateMap = instlDateMap;
            }

            public HashMap<String, Integer[]> getInstlDateMap() {
                return instlDateMap;
            }

            public String getDelvDates() {
                return delvDates;
            }

            public void setDelvDates(String delvDates) {
                this.delvDates = delvDates;
            }

            /**
             * The accessor names keep the field's lowercase i right after the get or set prefix.
             */
            public String getiOffset() {
                return iOffset;
            }

            public void setiOffset(String iOffset) {
                this.iOffset = iOffset;
            }

            public String getDefaultDOffset() {
                return defaultDOffset;
            }

            public void setDefaultDOffset(String defaultDOffset) {
                this.defaultDOffset = defaultDOffset;
            }

            public String getSupInstall() {
                return supInstall;
            }

            public void setSupInstall(String supInstall) {
                this.supInstall = supInstall;
            }

            public String getIsNightShip() {
                return isNightShip;
            }

            public void setIsNightShip(String isNightShip) {
                this.isNightShip = isNightShip;
            }

            public String getSupDelive() {
                return supDelive;
            }

            public void setSupDelive(String supDelive) {
                this.supDelive = supDelive;
            }

            public String getDefaultDDate() {
                return defaultDDate;
            }

            public void setDefaultDDate(String defaultDDate) {
                this.defaultDDate = defaultDDate;
            }

            public String getDefaultIOffset() {
                return defaultIOffset;
            }

            public void setDefaultIOffset(String defaultIOffset) {
                this.defaultIOffset = defaultIOffset;
            }

            public String getSupNightShip() {
                return supNightShip;
            }

            public void setSupNightShip(String supNightShip) {
                this.supNightShip = supNightShip;
            }

            public String getIsBigItem() {
                return isBigItem;
            }

            public void setIsBigItem(String isBigItem) {
                this.isBigItem = isBigItem;
            }
        }

        /**
         * Flat record of region id, name and selected flag, all strings.
         */
        public static class Region implements Serializable {
            String regionId, regionName, selected;

            public String getRegionId() {
                return regionId;
            }

            public void setRegionId(String regionId) {
                this.regionId = regionId;
            }

            public String getRegionName() {
                return regionName;
            }

            public void setRegionName(String regionName) {
                this.regionName = regionName;
            }

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }
        }

        /**
         * Extends WheelBean and adds eight string fields for one pickup entry; every getter
         * returns its field unchanged.
         */
        public static class SelfPickItem extends WheelBean implements
                Serializable {
            String siteType, selected, isUsed, address, available, paymentId, pickName,
                    pickId;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAvailable() {
                return available;
            }

            public void setAvailable(String available) {
                this.available = available;
            }

            public String getPaymentId() {
                return paymentId;
            }

            public void setPaymentId(String paymentId) {
                this.paymentId = paymentId;
            }

            public String getPickName() {
                return pickName;
            }

            public void setPickName(String pickName) {
                this.pickName = pickName;
            }

            public String getPickId() {
                return pickId;
            }

            public void setPickId(String pickId) {
                this.pickId = pickId;
            }

            public String getSiteType() {
                return siteType;
            }

            public void setSiteType(String siteType) {
                this.siteType = siteType;
            }

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }

            public String getIsUsed() {
                return isUsed;
            }

            public void setIsUsed(String isUsed) {
                this.isUsed = isUsed;
            }

        }

        /**
         * Same three string fields as Region but a separate type, so a value of one cannot be
         * assigned to the other.
         */
        public static class SupRegion implements Serializable {
            String regionId, regionName, selected;

            public String getRegionId() {
                return regionId;
            }

            public void setRegionId(String regionId) {
                this.regionId = regionId;
            }

            public String getRegionName() {
                return regionName;
            }

            public void setRegionName(String regionName) {
                this.regionName = regionName;
            }

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }
        }

    }

    /**
     * Static nested record with a selected flag, a CalendarItem list and the chosen date, time and
     * sendpay values, all held as strings.
     */
    public static class Jd311shipment implements Serializable {
        String selected;
        /**
         * Null until setCalendar runs; no check ties selectDate or selectTime to an entry in this
         * list.
         */
        List<CalendarItem> calendar;

        String selectDate;
        String selectTime;
        String selectSendpay;
        String isSupport;

        public List<CalendarItem> getCalendar() {
            return calendar;
        }

        public void setCalendar(List<CalendarItem> calendar) {
            this.calendar = calendar;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getSelectDate() {
            return selectDate;
        }

        public void setSelectDate(String selectDate) {
            this.selectDate = selectDate;
        }

        public String getSelectTime() {
            return selectTime;
        }

        public void setSelectTime(String selectTime) {
            this.selectTime = selectTime;
        }

        public String getSelectSendpay() {
            return selectSendpay;
        }

        public void setSelectSendpay(String selectSendpay) {
            this.selectSendpay = selectSendpay;
        }

        public String getIsSupport() {
            return isSupport;
        }

        public void setIsSupport(String isSupport) {
            this.isSupport = isSupport;
        }

        /**
         * Extends WheelBean; unlike DateItem, its getDate returns the stored text unchanged with
         * no parsing.
         */
        public static class CalendarItem extends WheelBean implements Serializable {
            String date, sendpay;
            String time;//选中的时间
            String week;//星期

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getSendpay() {
                return sendpay;
            }

            public void setSendpay(String sendpay) {
                this.sendpay = sendpay;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }
    }
   /**
    * Non-static inner class, so creating one needs an enclosing PayAndDeliveryInfo, as in
    * outer.new Jd411shipment(), and serializing it also writes that enclosing object.
    */
   public class Jd411shipment implements Serializable{
        private String selected; //是否选中
        private String sendpay; 
        private String grayMsg;
        private String isSupport;
        /**
         * Held as a string, so no arithmetic or currency handling happens here.
         */
        private String fee;
        /**
         * isGray and isSupport are string flags; their getters return the text as set rather than
         * a boolean.
         */
        private String isGray;
		public String getSelected() {
			return selected;
		}
		public void setSelected(String selected) {
			this.selected = selected;
		}
		public String getSendpay() {
			return sendpay;
		}
		public void setSendpay(String sendpay) {
			this.sendpay = sendpay;
		}
		public String getGrayMsg() {
			return grayMsg;
		}
		public void setGrayMsg(String grayMsg) {
			this.grayMsg = grayMsg;
		}
		public String getIsSupport() {
			return isSupport;
		}
		public void setIsSupport(String isSupport) {
			this.isSupport = isSupport;
		}
		public String getFee() {
			return fee;
		}
		public void setFee(String fee) {
			this.fee = fee;
		}
		public String getIsGray() {
			return isGray;
		}
		public void setIsGray(String isGray) {
			this.isGray = isGray;
		}
   }
    

}
