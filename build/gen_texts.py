"""Texts for build/gen_resources.py: the strings whose texts the build lost, and the words that
controls with no text of their own show.

  string_texts(gen, files, numnames)  -> {string name: text}   (texts that replace the words of
                                         the name; a text carries its own %1$s... placeholders)
  view_words(gen, files, numnames)    -> {id name: word}       (the word a clicked view or a
                                         button shows where the code sets no text)
  duplicates(strings)                 -> [(text, [names])]     (strings that label different
                                         things but read alike; gen_resources.py check prints them)

gen is the gen_resources module (its scan helpers: enclosing_call, call_args, words_of...),
files its scanned FileInfo by path, numnames the names it gave the resource numbers.

A string used by number gets its text, in this order (a later source wins):
  1. a print-layout field (PrintModule's PairChecked and WidthRatio): the words of its
     FieldName; the second string of a PairChecked, when it is another string, is what the paper
     prints before the value, the same words and a colon;
  2. a tile or button: a TextAndId the screen that its id's case opens (the first
     XActivity.start/launch or Intent(.., X.class) of that case, in the file that builds it,
     else in any file); a checkout-result ButtonText the words of its button id's name; a
     billing-grid entry (PageGridId) the words of its enum constant;
  3. TEXTS below, written from the code around each use (its comment says where).
A string named in the code (R.string.x) keeps the words of its name, but a tile's
(TextAndId(R.string.x, ..)) drops its group prefix function_name_ and spells sta out (name_text),
and TEXTS may give one its own words where the name says something else than the tile does.
"""
import re

NUMBER = r'(21[0-9]{8})'
NUMBERED = re.compile(r'_[0-9a-f]{4}$')  # the names gen_resources gives resource numbers end so

# words of identifiers that read better spelled out
WORD_MAP = {'sta': 'statistics', 'intelli': 'smart', 'historical': 'history', 'calc': 'calculation',
            'mch': 'merchant', 'ai': 'AI'}


def ident_words(n):
    """'GoodsInStaActivity' -> 'Goods in statistics'; 'customField1TotalLine' -> 'Custom field 1 total line'."""
    n = re.sub(r'(Activity|Fragment)\w*$', '', n)
    n = re.sub(r'X+$', '', n)
    parts = re.findall(r'[A-Z]+(?![a-z])|[A-Z]?[a-z]+|\d+', n)
    words = [WORD_MAP.get(p.lower(), p if p.isupper() and len(p) > 1 else p.lower()) for p in parts]
    s = ' '.join(words)
    return s[:1].upper() + s[1:]


def split_args(s, open_pos):
    """The top-level argument texts of the call whose '(' is at open_pos."""
    args, depth, start, i = [], 0, open_pos + 1, open_pos + 1
    while i < len(s):
        c = s[i]
        if c in '([{':
            depth += 1
        elif c in ')]}':
            if depth == 0:
                args.append(s[start:i])
                return args
            depth -= 1
        elif c == ',' and depth == 0:
            args.append(s[start:i])
            start = i + 1
        i += 1
    return args


def number_in(arg):
    m = re.search(r'(?<![\w.])' + NUMBER + r'(?![\w.])', arg)
    return int(m.group(1)) if m else None


def case_branch(s, idnum, idname):
    """The code of the case of a switch that takes the id (by number or by R.id name), or None."""
    m = re.search(r'\bcase\s+(?:' + str(idnum) + (r'|(?:[\w.]*\.)?R\.id\.' + idname if idname else '') + r')\s*:', s)
    if not m:
        return None
    body = s[m.end():m.end() + 3000]
    # the branch runs to the next case or default of the switch
    return re.split(r'\bcase\s+[\w.]+\s*:|\bdefault\s*:', body)[0]


def opened_screen(branch):
    """The screen class that a branch starts first (its name less a trailing number), or None."""
    m = re.search(r'\b(\w+Activity\w*)\s*\.\s*(?:start|launch)\w*\s*\(|new\s+Intent\s*\([^;]*?\b(\w+Activity\w*)\.class', branch)
    return re.sub(r'\d+(?=Activity)', '', m.group(1) or m.group(2)) if m else None


def rule_texts(files, numnames):
    texts = {}
    for fi in files.values():
        s = fi.s
        # 1. print-layout fields
        for m in re.finditer(r'\bnew\s+(PairChecked|WidthRatio)\s*\(', s):
            args = split_args(s, m.end() - 1)
            field = next((re.search(r'FieldName\.(\w+)', a).group(1) for a in args if re.search(r'FieldName\.\w+', a)), None)
            if not field or len(args) < 2:
                continue
            words = ident_words(field)
            tag, printed = number_in(args[0]), number_in(args[1]) if m.group(1) == 'PairChecked' else None
            if tag in numnames:
                texts.setdefault(numnames[tag], words)
            if printed in numnames and printed != tag:
                texts.setdefault(numnames[printed], words + ':')
        # 2. tiles and buttons
        for m in re.finditer(r'\bnew\s+(TextAndId|ButtonText)\s*\(', s):
            args = split_args(s, m.end() - 1)
            if len(args) < 2:
                continue
            text, idnum = number_in(args[0]), number_in(args[1])
            if text not in numnames or idnum is None:
                continue
            idname = numnames.get(idnum)
            if m.group(1) == 'ButtonText':
                if idname and not NUMBERED.search(idname):
                    texts[numnames[text]] = ident_words(re.sub(r'_button$', '', idname))
                continue
            screen = None
            for other in [fi] + [f for f in files.values() if f is not fi]:
                branch = case_branch(other.s, idnum, idname)
                if branch is not None:
                    screen = opened_screen(branch)
                    break
            if screen:
                texts[numnames[text]] = ident_words(screen)
    # billing grid entries (a grid entry's string also serves other tiles of that id)
    for fi in files.values():
        if fi.name == 'PageGridId':
            for m in re.finditer(r'\bId(\w+?)\d*\s*\(\s*\d+\s*,\s*' + NUMBER + r'\s*,', fi.s):
                texts[numnames[int(m.group(2))]] = ident_words(m.group(1))
    return texts


# Texts written from the code around each use: string name -> text (where it is used).
TEXTS = {
    # strings named in the code that the "my" and inventory tabs show
    'function_name_menu_auth': 'Back up data',  # MerchantMenuFragment: menu_auth backs up the database
    'function_name_menu_clerk_control': 'My clerk account',  # MerchantMenuFragment: menu_clerk_control opens MerchantClerkActivity with the login's account
    'function_name_menu_service': 'Customer service',  # MerchantMenuFragment: menu_service opens CustomerServiceActivity
    'function_name_menu_store_setting': 'Staff accounts',  # MerchantMenuFragment: menu_store_setting opens StaffAccountManagementActivity
    'function_name_merchant_vendor_go': 'Login setting',  # MerchantMenuFragment: menu_app_login_setting opens LoginSettingActivity
    'sum_of_sta': 'Summary',  # poultry InventoryListActivity: tab that opens the order record summary
    # strings used by number
    'action_text_view_text_0710': 'Make sales order',  # SalesOrderDetailActivity: action of an approved sort order (openManualSalesOrder)
    'action_text_view_text_0b72': 'Receive payment',  # SalesOrderDetailActivity: action of a sales order (ReceivePayment1Activity)
    'action_text_view_text_0e5b': 'Confirm order',  # SalesOrderDetailActivity: action of a pending sort order; named in its messages
    'active_status_text_0697': 'Status: %1$s',  # SortNoteAdapter: the sort's status
    'add_0572': 'Total amount %1$s',  # SalesOrderDetailActivity: goods line total of a sort order
    'add_order_status_00dc': 'Paid',  # goods-in order status: paid in full
    'add_order_status_00dd': 'Processed',  # mini program, internal and outsourced orders handled
    'add_order_status_0121': 'Approved',  # review status of a sort order that took effect or was checked
    'add_order_status_0162': 'Batch purchase',  # order-list type tag of batch purchase orders
    'add_order_status_0376': 'Debt carried forward',  # order-list type tag of debt-forward orders
    'add_order_status_0476': 'Expired',  # quotation past its end date
    'add_order_status_0756': 'Goods in',  # order-list type tag of goods-in orders
    'add_order_status_0767': 'Goods in return',  # order-list type tag of goods-in return orders
    'add_order_status_085c': 'Internal order',  # order-list type tag of inner-system orders
    'add_order_status_0893': 'Void',  # order-list type tag of voided orders
    'add_order_status_09af': 'Mini program order',  # order-list type tag of orders placed in the mini program
    'add_order_status_0ab2': 'Local client',  # receipt or payment order of a local client
    'add_order_status_0bd8': 'Partly paid',  # goods-in order status: something but not all paid
    'add_order_status_0bda': 'Partly received',  # order-list status: something but not all received
    'add_order_status_0c06': 'Payment order',  # order-list type tag of payment orders; title of the printed payment order
    'add_order_status_0c15': 'Pending review',  # review status of a pending sort order
    'add_order_status_0d70': 'Purchase order',  # order-list type tag of purchase orders
    'add_order_status_0dd5': 'Receipt',  # order-list type tag of receipt (payment received) orders
    'add_order_status_0de4': 'Received',  # order-list status: paid in full by the client
    'add_order_status_0e4d': 'Goods return',  # order-list type tag of goods-return orders
    'add_order_status_0e98': 'Sales order',  # OrderDisplayHelper: order-list type tag of receivable and payable orders
    'add_order_status_0ff9': 'Sort order',  # order-list type tag of sort orders
    'add_order_status_1001': 'Outsourced order',  # order-list type tag of outsourcing orders
    'add_order_status_1220': 'Unpaid',  # goods-in order status: nothing paid yet
    'add_order_status_1222': 'Not received',  # order-list status: nothing received yet
    'add_order_status_1227': 'Not processed',  # mini program, internal and outsourced orders not yet handled
    'add_order_status_1250': 'Valid',  # quotation still within its dates
    'api_exception_127d': 'No valid order in the message',  # IntelliBillingCheckoutActivity: the WeChat message held no valid order
    'billing_record_desc_0b66': 'Delivery address:',  # OrderDisplayHelper: billing record description before the order's address2
    'button_text_027e': 'Done',  # CheckoutResultParam: complete_button closing every result list
    'button_text_02a5': 'View order',  # CheckoutResultParam: see_order_button opens the order detail
    'button_text_0b82': 'Share order image',  # CheckoutResultParam: the sales result's button with the share-image id (R.id.finish_button)
    'button_text_0cfa': 'Print labels',  # CheckoutResultParam: print_label_button, prints the order's labels
    'button_text_0d06': 'Print order',  # CheckoutResultParam: print_button of the sales result
    'button_text_0d99': 'Close',  # CheckoutResultParam: complete_button of a failed scan payment
    'button_text_0e3b': 'Scan again',  # CheckoutResultParam: re_do_button of a failed scan payment, back to scanning the code
    'button_text_0f67': 'Share quotation image',  # CheckoutResultParam: the quotation result's button with the share-image id (R.id.finish_button)
    'check_time_0362': 'Time:',  # ExcelFormBuilder: stock-check sheet time and gross-profit sheet subtitle
    'checked_text_params_title_0e99': 'Data source',  # PrintCenterFilterFragment: title of the data-source choices
    'checkout_info_debt_one_0594': 'Credit used: %1$s',  # order list of an unpaid order: credit used
    'checkout_info_debt_three_06c2': 'Total debt: %1$s',  # order list of an unpaid order: total debt
    'checkout_info_debt_two_0548': 'On account: %1$s',  # order list of an unpaid order: debt on account
    'checkout_info_goods_type_number_05be': '%1$s kinds of goods',  # checkout order list: kinds of goods
    'checkout_info_order_time_055d': 'Delivery date: %1$s',  # order list: delivery date
    'confirm_dialog_0065': 'Client added',  # CreateCardActivity: title of the dialog after a client card is created
    'confirm_dialog_10d2': 'Add another client?',  # CreateCardActivity: yes resets the form, no closes the page
    'confirm_msg_10c9': 'Clear the quotation text?',  # ClientQuotationQuotationTableActivity: clear button
    'consumer_txv_text_0f96': 'No client bound',  # GoodsCardAdapter: a goods card with no client
    'consumption_detail_settlement_type_01ee': 'No settlement date',  # client has no settlement date
    'consumption_detail_settlement_type_036d': 'Days after the order',  # client settles some days after the order
    'consumption_detail_settlement_type_09e5': 'Monthly on set days',  # OrderDisplayHelper: client settles on days of the month
    'consumption_detail_settlement_type_1285': 'Weekly on set days',  # client settles on days of the week
    'consumption_detail_simple_repayment_date_0554': '%1$s days after the order',  # settlement days after the order
    'content_text_051a': 'Note: %1$s',  # SortNoteAdapter: the sort's shipping note
    'count_complete_05bd': 'Boxes %1$s',  # OrderDetailAdapter and SortNoteAdapter: boxes
    'count_s_0516': 'Goods: %1$s',  # RouteSummaryAdapter: goods count
    'count_start_05ef': 'Weight %1$s',  # OrderDetailAdapter and SortNoteAdapter: weight in
    'count_stock_06ec': 'Count %1$s',  # OrderDetailAdapter and SortNoteAdapter: zhi count
    'crate_option_name_11fd': 'Crate 1',  # OrderDisplayHelper: first crate slot of the merchant's sort settings
    'crate_option_name_11fe': 'Crate 2',  # second crate slot
    'crate_option_name_11ff': 'Crate 3',  # third crate slot
    'crate_option_name_1200': 'Crate 4',  # fourth crate slot
    'crate_option_name_1203': 'Crate 5',  # fifth crate slot
    'crate_option_name_1204': 'Crate 6',  # sixth crate slot
    'crate_option_name_1205': 'Crate 7',  # seventh crate slot
    'date_picker_0ec1': 'Leave the stock count?',  # store GoodsInventoryActivity: back asks before closing
    'date_text_055a': 'Delivery: %1$s',  # LabelPrintActivity: delivery date filter
    'delivery_match_text_050f': 'Per piece %1$s',  # SortNoteAdapter: weight per piece
    'detail_last_order_info_0a39': 'No orders yet',  # OrderDisplayHelper: client without a previous order
    'dialog_040d': 'Choose a prompt',  # IntelliBillingActivity: the client prompt or the picture prompt
    'dialog_06a8': 'Delete %1$s?',  # confirm before deactivating a client card or removing an order or goods line
    'dialog_0ee5': 'Save the stock count?',  # store GoodsInventoryActivity: save button
    'dialog_10d8': 'Delete this sort line?',  # SalesOrderDetailActivity: delete an unsorted goods line
    'dialog_121f': 'Choose a unit',  # IntelliBillingActivity: unit picker of a goods line
    'dialog_12a2': 'Void this sort order?',  # SalesOrderDetailActivity: void a sort order
    'dialog_12a5': 'Restore this sort order?',  # SalesOrderDetailActivity: recover a voided sort order
    'dialog_12a7': 'Unlock this order?',  # SalesOrderDetailActivity: clear the order's lock (updateOrderStatus)
    'dialog_12ab': 'Void this order?',  # SalesOrderDetailActivity and InventoryCountDetailActivity: void the order
    'dialog_12b4': 'Submit the price changes?',  # SalesOrderDetailActivity: submitPriceChange
    'dialog_title_0efc': 'Choose billing area',  # CreateCardActivity: area picker for the billing address
    'dialog_title_0f3c': 'Choose client type',  # CreateCardActivity: client type (route) picker
    'dialog_title_0f41': 'Choose salesman',  # CreateCardActivity: salesman picker
    'discount_message_04ce': '%1$s, discount %2$s',  # ItemNoteSelectableAdapter: price and discount rate
    'empty_exception_00c5': 'No new quotation tables to upload',  # ClientQuotationTableActivity: none newer than the last upload
    'empty_exception_056d': 'No delivery sheet in the file (%1$s)',  # ExcelDeliveryParser: no valid sheet was read
    'empty_exception_06a6': '%1$s goods imported',  # LoadExcelActivity: goods matched from the sheet (0 when none)
    'empty_exception_07dc': 'No labels to print',  # LabelPrintActivity: the chosen labels are empty
    'empty_exception_0888': 'No orders found',  # poultry IntelliBillingCheckoutActivity: no order loaded
    'empty_exception_0a64': 'No goods recognized',  # AI billing: the text gave no goods line
    'empty_exception_0a66': 'No goods found in the quotation',  # ClientQuotationQuotationTableActivity: the text gave no goods
    'empty_exception_0a6a': 'No goods returned on this order',  # SalesOrderDetailActivity: no damaged or returned goods records
    'empty_exception_0a77': 'No smart sales entry matches',  # SalesOrderDetailActivity: no entry matches the label's sort and quotation status
    'empty_exception_0a96': 'No sort label for this order number',  # BillingHomeFragment: scanned order number has no open sort
    'empty_exception_0b3c': 'Inventory order not found',  # InventoryCountDetailActivity: no local order by code or id
    'empty_msg_090d': 'Reading the file',  # ClientQuotationQuotationTableActivity: while importing
    'for_04e4': 'Printed: %1$s',  # LabelPrintActivity: count of printed sorts
    'get_human_readable_time_05fc': '%1$s to %2$s',  # sales order labels: a custom date range
    'get_no_more_text_0917': 'No more data',  # LoadMoreFooter: no-more state
    'goods_spec_0aac': 'No spec',  # SaleOutStockDelegate: goods with no specification
    'head_statistics1_0b41': 'Billing date:',  # ExcelFormBuilder: header line before the order's finish date
    'head_statistics2_03a7': 'Delivery date:',  # ExcelFormBuilder: header line before the delivery date
    'head_statistics3_023e': 'Client:',  # ExcelFormBuilder: header line before the client's name
    'highlight_matches_0500': 'Base price %1$s',  # SalesItemAdapter: the line's base price
    'highlight_matches_05b3': 'Shortfall %1$s',  # negative difference: inventory value, weight or activity discount
    'highlight_matches_05b9': 'Surplus %1$s',  # positive difference: inventory value, weight or activity discount
    'highlight_matches_05f0': 'Quantity %1$s',  # SalesItemAdapter: the line's quantity
    'highlight_matches_0681': 'Per zhi, drained: %1$s',  # GoodsSortDetailAdapter: weight of one zhi less water
    'hint_view_text_0914': 'Nothing here yet',  # LoadMoreFooter: empty state
    'hint_view_text_0915': 'Loading failed, tap to retry',  # LoadMoreFooter: failed state
    'hint_view_text_0916': 'Loading',  # LoadMoreFooter: loading state
    'hint_view_text_0918': 'Pull up to load more',  # LoadMoreFooter: normal state
    'hint_view_text_0919': 'Release to load more',  # LoadMoreFooter: ready state
    'hl_prefix_0d1e': 'Before you use the app, please read and agree to our 《隐私政策》 (privacy policy). It says what data the app keeps and why. Tap Agree to go on, or Decline to leave.',  # PrivacyPolicyDialog: the dialog's text; the link is the 《隐私政策》 it holds (WelcomeActivity opens the policy)
    'icon_and_text_label_00d8': 'Voided',  # status of a voided sort order (order list, order detail, inventory count)
    'icon_and_text_label_00da': 'Billed',  # SalesOrderDetailActivity: label of every sales order
    'icon_and_text_label_00e4': 'Effective',  # SalesOrderDetailActivity and InventoryCountDetailActivity: order in force
    'icon_and_text_label_0e90': 'Locked',  # SalesOrderDetailActivity: order locked (wxCouponUse)
    'illegal_exception_024a': 'Client limit reached',  # CreateCardActivity: the merchant has its limit of clients
    'illegal_exception_0351': 'No order given',  # SalesOrderDetailActivity.queryOrder: no record, order id or transaction id
    'illegal_exception_03b9': 'Department name',  # DepartmentManagementActivity: name field; duplicate check
    'illegal_exception_03ba': 'Department number',  # DepartmentManagementActivity: number field; duplicate check
    'illegal_exception_0468': 'column title',  # ExcelDeliveryParser: argument of the unrecognized-title message
    'illegal_exception_046a': 'The workbook has no sheets',  # ClientQuotationQuotationTableActivity: imported Excel file
    'illegal_exception_0524': '%1$s already exists',  # SortOrderUtil: a name or number already used
    'illegal_exception_056e': 'Unrecognized %1$s in the sheet',  # ExcelDeliveryParser: a title that fits no column
    'illegal_exception_060a': 'Order %1$s is already billed',  # poultry IntelliBillingCheckoutActivity: order with a used WeChat coupon
    'illegal_exception_078a': 'No goods numbered %1$s',  # PoultryOrderParser: a goods number matches no goods
    'illegal_exception_0a1e': 'Name',  # price groups and client quotation tables: name field; duplicate check
    'illegal_exception_0a9e': 'Order not found',  # BillingHomeFragment and SalesOrderDetailActivity: no order for the number or transaction
    'illegal_exception_0aad': ': not set',  # PrintOrderHelper: after the receipt printer's name when no printer is set
    'illegal_exception_0c61': 'No quotation tables',  # ClientQuotationTableActivity: upload with no quotation tables
    'illegal_exception_0ca6': 'Goods not in any warehouse',  # aquatic SaleOutStockCheckoutActivity: sold goods with no warehouse record
    'illegal_exception_0da0': 'More than 100 new quotation tables',  # ClientQuotationTableActivity: upload refused above 100
    'illegal_exception_0f6b': 'Serial number',  # price groups and client quotation tables: number field; duplicate check
    'illegal_exception_1177': 'Not a sales order',  # BillingHomeFragment: the scanned order is of another type
    'illegal_exception_11e1': 'The order total must be above zero',  # EditSalesOrderActivity: submit with a total of zero or less
    'in_stock_text_069a': 'In stock: %1$s',  # PrePurchaseFormAdapter: goods in stock
    'is_first_0df7': 'Common goods',  # SelectGoodsXActivity: the first kind tab that has no kind id
    'list_0e44': 'Walk-in client',  # IntelliBillingActivity: the client used when none is chosen
    'manual_sort_pp_title_0949': 'Manual sort',  # SalesOrderDetailActivity: title of manual sorting
    'matched_0232': 'All kinds',  # store GoodsInventoryActivity: kind tab without a kind id
    'matched_0c08': 'Recommended',  # store GoodsInventoryActivity: second kind tab without a kind id
    'message_10c1': 'Print the selected labels?',  # LabelPrintActivity: print selected
    'message_10ff': 'Print all labels not printed yet?',  # LabelPrintActivity: print unprinted
    'message_111d': 'Upload the new quotation tables?',  # ClientQuotationTableActivity: upload button
    'mill_0660': 'Ordered %1$s',  # OrderRecordDelegate: order date
    'msg_1238': 'Uploading quotation tables',  # ClientQuotationTableActivity: while uploading
    'name_0ae0': 'Return weight',  # DamagedPoultryInputDialog: first weight of a return; named in the must-be-positive message
    'number_unit_text_05ec': 'Unit: %1$s',  # SortNoteAdapter: number unit of a sort note
    'op_name_text_0690': 'Operator: %1$s',  # SortNoteAdapter: who shipped the sort
    'options_0c82': 'Put the code inside the frame',  # QR scanner prompt (billing home, order detail)
    'options_0ec9': 'Scan sort label',  # BillingHomeFragment: scanner title, other modes
    'options_0ecb': 'Scan order number',  # BillingHomeFragment: scanner title, store and pork modes
    'options_0ecc': 'Scan payment code',  # SalesOrderDetailActivity: scanner title of payment
    'order_info_order_number_0541': 'Address: %1$s',  # OrderDisplayHelper: out-stock orders show the address
    'order_info_validity_1251': 'Valid %1$s to %2$s',  # OrderDisplayHelper: quotation dates
    'order_number_060c': 'Account %1$s',  # OrderDisplayHelper: the client's official-account id in the order-number slot
    'order_number_060e': 'No. %1$s (%2$s)',  # OrderDisplayHelper: order number and serial
    'order_record_data_note1_009e': 'Shopkeeper',  # SortOrderUtil and PoultrySalesOrderAddGoodsActivity: recorded as who made the change
    'order_str_06dd': 'Stock count %1$s',  # ExcelFormBuilder: stock-check sheet, the order's name
    'order_time_text_054f': 'Order date: %1$s',  # OrderDisplayHelper: the order's date in the order list
    'order_time_text_05a0': 'Stock-in type: %1$s',  # OrderDisplayHelper: in-stock order type
    'order_time_text_0620': 'Stock-out type: %1$s',  # OrderDisplayHelper: out-stock order type
    'order_type_text_05a3': 'From %1$s',  # OrderDisplayHelper: whom an in-stock order is from
    'order_type_text_0623': 'To %1$s',  # OrderDisplayHelper: whom an out-stock order goes to
    'order_url1_0546': 'at %1$s',  # OrderRecordDelegate and OrderInfoDelegate: time after the printer or note
    'pair_checked_009b': 'Merchant address at bottom',  # PrintModule: merchant address field of the footer
    'pair_checked_08af': 'Count order id',  # PrintModule: order id field of the inventory order header
    'pair_checked_0b54': 'Paid order id',  # PrintModule: order id column of the payment order
    'pair_checked_0c2d': 'Merchant phone at bottom',  # PrintModule: merchant phone field of the footer
    'pair_checked_1178': 'Merchant address at top',  # PrintModule: merchant address field of the header
    'pair_checked_1179': 'Merchant phone at top',  # PrintModule: merchant phone field of the header
    'pair_text_input_dp_title_041f': 'Edit department',  # DepartmentManagementActivity: rename dialog
    'pair_text_input_dp_title_0422': 'Rename price group',  # PriceDiscountTableActivity: rename dialog
    'pair_text_input_dp_title_0a3d': 'New price group',  # PriceDiscountTableActivity: add dialog
    'param_07e1': 'Edit printed name',  # ReportItemSettingFragment: dialog renaming a printed column
    'param_first_line_10ba': 'Supplementary',  # LabelPrintActivity: first line of a supplementary order's label
    'param_print_count_05ed': 'Print no. %1$s',  # LabelPrintActivity: reprint count on a label
    'params_title_0f2e': 'Payment method',  # ReceivePaymentFilterFragment: pay method choices
    'phrase_0a24': 'Sorted',  # OrderDisplayHelper: purchase order in sorted mode, in brackets
    'phrase_prefix_0584': '%1$s kinds, %2$s items',  # order list and order detail: kinds and quantity of goods
    'price_0509': 'Cost %1$s',  # OrderDetailAdapter: cost price
    'price_08be': 'No difference',  # inventory order with no value difference
    'price_total_0618': 'Amount: %1$s',  # OrderDetailAdapter, profit rows: total amount
    'price_total_0e61': '¥%1$s',  # money amounts (order detail, order items)
    'progress_text_0534': 'Order no. %1$s',  # SortNoteAdapter: shipping order number
    'purchased_text_064b': 'Ordered in %1$s',  # PrePurchaseFormAdapter: purchase orders already placed
    'quantity_span_058d': 'Profit %1$s',  # DailyProfitNoteDelegate and GidGrossProfitDetailDelegate
    'quotation_input_hint_0be4': 'Paste or type the quotation',  # ClientQuotationQuotationTableActivity: text box hint
    'request_permissions_callback_0f31': 'Choose the print unit',  # UnitUtils: unit picker before printing
    'search_edit_hint_0228': 'Search clients',  # LabelPrintActivity: search hint by client
    'search_edit_hint_0229': 'Search goods',  # LabelPrintActivity: search hint by goods
    'set_colored_text_0547': 'Debt %1$s',  # SalesOrderDetailActivity: amount owed
    'set_colored_text_0557': 'Receivable %1$s',  # SalesOrderDetailActivity: amount due
    'set_colored_text_0656': 'Received %1$s',  # SalesOrderDetailActivity: amount received
    'set_colored_text_069e': 'Inventory amount %1$s',  # InventoryCountDetailActivity: value of the count
    'set_end_text_06e9': 'Yuan/%1$s',  # price per unit after price fields (batch billing, price adjust, purchase item)
    'set_highlighted_text_04d5': 'Advance %1$s',  # SaleOutStockDelegate: amount advanced in the period
    'set_highlighted_text_0501': 'Value %1$s',  # SalesOutStockStaDelegate and SortNoteAdapter: money amount
    'set_highlighted_text_061d': 'Out: %1$s',  # SalesOutStockStaDelegate: quantity out of stock
    'set_highlighted_text_066b': 'Price: %1$s',  # SaleOutStockDelegate: price
    'set_highlighted_text_0699': 'Stock %1$s',  # SaleOutStockDelegate: stock in the period
    'set_highlighted_text_069b': 'Left in stock: %1$s',  # SalesOutStockStaDelegate: quantity in stock
    'set_highlighted_text_06df': 'Spec: %1$s',  # SaleOutStockDelegate: goods specification
    'set_positive_button_0aec': 'OK',  # ViewUtils.showTitledMessageDialog: the dialog's button
    'set_tag_text_06d4': 'Count per %1$s',  # PurchaseBillingCreateItemActivity: per-piece field of counted goods
    'set_tag_text_0841': 'Stock-in quantity',  # StockInputDialog: quantity of a stock-in
    'set_tag_text_0ba8': 'Stock-out quantity',  # StockInputDialog: quantity of a stock-out
    'set_tag_text_0d76': 'Box count',  # PurchaseBillingCreateItemActivity: count in boxes (jian)
    'set_tag_text_0d7e': 'Zhi count',  # PurchaseBillingCreateItemActivity: count in zhi
    'set_tag_text_0d86': 'Weight per piece',  # PurchaseBillingCreateItemActivity: per-piece field of weighed goods
    'set_title_07e8': 'Notice',  # ViewUtils.showTitledMessageDialog: title when none is given
    'share_button_text_0227': 'Retry',  # CustomerOrderQrCodeActivity: share button after the QR code failed to load
    'show_01d7': 'Sort cancelled',  # SortOrderUtil: a sort was cancelled
    'show_0247': 'At most 200 clients',  # ClientQuotationTableActivity: add refused at 200
    'show_02f0': 'Client saved',  # SortOrderUtil: client card bound, labelled or created
    'show_030e': 'the custom date',  # argument of the choose-a-date messages of the filters
    'show_0310': 'The start must be before the end',  # stock and payment filters: start not before end
    'show_039e': 'Sort deleted',  # SortOrderUtil: a sort line was deleted
    'show_03a3': 'Deactivated',  # price groups and client quotation tables: a card was deactivated
    'show_03a8': 'Narrow the delivery date or the order date',  # client and print-center filters: both left at all
    'show_03b2': 'Billing time',  # IntelliBillingActivity: argument of the reset message
    'show_0442': 'Changes saved',  # SortOrderUtil: a sort or order was changed
    'show_044d': 'the end date',  # argument of the choose-a-date messages of the filters
    'show_0492': 'Template downloaded',  # DownloadSortTemplateActivity: download finished
    'show_04b7': 'This file type is not supported',  # IntelliBillingActivity and ClientQuotationQuotationTableActivity: picked file
    'show_052d': 'Client %1$s no longer exists',  # IntelliBillingActivity: a pending order's client is gone
    'show_0530': 'At most %1$s clients at a time',  # SamePriceClientGroupSelectClientActivity: submit above the limit
    'show_053d': '%1$s submitted',  # SalesOrderDetailActivity: price submit finished
    'show_054e': 'Cannot restore: %1$s',  # IntelliBillingActivity: a pending order without its id
    'show_0551': 'Choose %1$s',  # stock and payment filters: a custom range without a date
    'show_055b': 'Pick %1$s for delivery',  # client and print-center filters: custom delivery date missing
    'show_05d2': '%1$s must be above zero',  # DamagedPoultryInputDialog: the second weight is zero
    'show_05d3': '%1$s labels sent to the printer',  # LabelPrintActivity: after printing
    'show_0613': 'Pick %1$s for the period',  # filters: custom order period without a date
    'show_0635': '%1$s reset',  # IntelliBillingActivity: billing time set back
    'show_06a0': '%1$s: done',  # SortOrderUtil: success of a sort, card or return action
    'show_073c': 'Return changed',  # SortOrderUtil: a goods return was edited
    'show_0792': ': quantity required',  # aquatic SaleOutStockCheckoutActivity: after the goods name when its amount is empty
    'show_07a3': 'Goods returned',  # SortOrderUtil: a goods return was made
    'show_09df': 'Saved',  # SortOrderUtil: warehouse, department or label renamed
    'show_0b96': 'A locked order takes no additional order',  # SalesOrderDetailActivity: additional order on a locked order
    'show_0cb9': 'Stock count saved',  # store GoodsInventoryActivity: after saving
    'show_0cd9': 'At most 200 price groups',  # PriceDiscountTableActivity: add refused at 200
    'show_0da1': 'Quotation tables uploaded',  # ClientQuotationTableActivity: upload finished
    'show_104c': 'the start date',  # argument of the choose-a-date messages of the filters
    'show_104d': 'The start time must be before the end time',  # ClientOrderFilterFragment: order period
    'show_confirm_dialog_08ca': 'Parse without a client?',  # IntelliBillingActivity: parse with no client chosen
    'show_confirm_dialog_0c5c': 'Delete these goods?',  # IntelliBillingActivity and SalesOrderGoodsActivity: delete a goods line
    'show_confirm_dialog_10c7': 'Restore this sort?',  # SalesOrderDetailActivity: recover a cancelled sort
    'show_confirm_dialog_1107': 'Cancel this sort?',  # SalesOrderDetailActivity: cancel a sort
    'show_confirm_dialog_1111': 'Confirm this sort order?',  # SalesOrderDetailActivity: confirm a pending sort order
    'show_confirm_dialog_1112': 'Submit the stock-out?',  # aquatic SaleOutStockCheckoutActivity: submit button
    'show_confirm_dialog_12b1': 'Resume the unfinished centralized billing?',  # BillingHomeFragment: cached cards of centralized billing
    'show_empty_message_035a': 'Syncing',  # SalesOrderDetailActivity: sync before editing
    'show_empty_message_03a1': 'Deactivating',  # price groups and client quotation tables
    'show_empty_message_05a4': '%1$s in progress',  # SalesOrderDetailActivity: while submitting prices
    'show_empty_message_071c': 'Exporting',  # order detail, pre-purchase form and inventory count exports
    'show_empty_message_0d26': 'Uploading pictures',  # IntelliBillingActivity: picture upload
    'show_empty_message_112c': 'Submit prices',  # SalesOrderDetailActivity: menu entry that submits the sort prices; named in its messages
    'show_error_0cb4': 'Saving the stock count failed',  # store GoodsInventoryActivity: save error
    'show_error_with_tag_01ce': 'Cancelling the sort failed',  # SortOrderUtil: cancel sort error
    'show_error_with_tag_02dd': 'Saving the client failed',  # SortOrderUtil: bind, label or create card error
    'show_error_with_tag_039c': 'Deleting the sort failed',  # SortOrderUtil: delete sort error
    'show_error_with_tag_03a0': 'Deactivating failed',  # price groups and client quotation tables: deactivate error
    'show_error_with_tag_03f4': 'Reading the file failed',  # ClientQuotationQuotationTableActivity: import error
    'show_error_with_tag_0539': '%1$s could not be submitted',  # SalesOrderDetailActivity: price submit error
    'show_error_with_tag_0575': '%1$s failed',  # SortOrderUtil and SalesOrderDetailActivity: an action failed
    'show_error_with_tag_09cc': 'Renaming failed',  # SortOrderUtil: warehouse, department or label rename error
    'show_error_with_tag_0b5a': 'Voiding the order failed',  # SalesOrderDetailActivity and InventoryCountDetailActivity: void error
    'show_error_with_tag_0b76': 'Restoring the sort order failed',  # SalesOrderDetailActivity: recoverSortOrder error
    'show_error_with_tag_0b84': 'Unlocking failed',  # SalesOrderDetailActivity: updateOrderStatus error
    'show_error_with_tag_0ead': 'Saving the sort failed',  # GoodsSortFactory and SortOrderUtil: sort edit error
    'show_error_with_tag_0fb5': 'Putting on the shelf failed',  # PidGoodsOrderGoodsShelfManagementActivity: show goods error
    'show_error_with_tag_0ffd': 'Voiding the sort order failed',  # SalesOrderDetailActivity: invalidSortOrder error
    'show_error_with_tag_1122': 'Sync failed',  # sync error before loading (order detail, templates, operators, stock-out)
    'show_error_with_tag_1123': 'Loading the order failed',  # SalesOrderDetailActivity: before the previous-debt edit
    'show_error_with_tag_112a': 'Could not open the editor',  # SalesOrderDetailActivity: sync before an edit failed
    'show_error_with_tag_1224': 'Taking off the shelf failed',  # PidGoodsOrderGoodsShelfManagementActivity: hide goods error
    'show_error_with_tag_1237': 'Uploading the quotation tables failed',  # ClientQuotationTableActivity: upload error
    'show_failure_0ef2': 'Loading failed',  # PoultryBillingStaActivity: sync error
    'show_pause_dialog_00b5': 'Recognizing',  # IntelliBillingActivity and ClientQuotationQuotationTableActivity: while the AI parses
    'show_resource_0064': 'Creating the client failed',  # CreateCardActivity: create error
    'show_resource_0306': 'This order cannot be changed',  # SalesOrderDetailActivity: void order or changes disabled
    'show_resource_0452': 'Type at least 5 characters',  # ClientQuotationQuotationTableActivity: submit of a short text
    'show_resource_0739': 'Invalid barcode',  # OrderDisplayHelper: barcode check digit wrong
    'show_resource_0878': 'No code recognized',  # BillingHomeFragment: scan gave nothing
    'show_resource_08e2': 'Saving the labels failed',  # SelectLabelActivity: save error
    'show_resource_08e3': 'Labels saved',  # SelectLabelActivity: saved
    'show_resource_0a57': 'No sort lines to submit',  # SortOrderUtil: empty sort list
    'show_resource_0a8f': 'USB printing failed',  # PrintOrderHelper: USB printer refused the job
    'show_resource_0aa1': 'You have no permission for this',  # permission checks (goods list, batch query, order changes)
    'show_resource_0abc': 'Only sort orders can be restored',  # SalesOrderDetailActivity: restore on another order type
    'show_resource_0b51': 'No goods',  # PidGoodsOrderGoodsShelfManagementActivity: empty goods list
    'show_resource_0b52': 'The order is locked',  # SalesOrderDetailActivity: change refused on a locked order (wxCouponUse)
    'show_resource_0b5b': 'Order voided',  # SalesOrderDetailActivity and InventoryCountDetailActivity: voided
    'show_resource_0b77': 'Sort order restored',  # SalesOrderDetailActivity: recoverSortOrder done
    'show_resource_0b85': 'Order unlocked',  # SalesOrderDetailActivity: updateOrderStatus done
    'show_resource_0bfe': 'Not a WeChat or Alipay payment code',  # SalesOrderDetailActivity: scanned code is no payment code
    'show_resource_0c64': 'Type the order text first',  # IntelliBillingActivity: print or save with empty input
    'show_resource_0c91': 'Choose a client first',  # IntelliBillingActivity: prompts need a client
    'show_resource_0ca4': 'No stock-out order for these goods',  # DamagedPoultryInputDialog: auto stock-in needs a stock-out order
    'show_resource_0eb3': 'Clients added to the group',  # SamePriceClientGroupSelectClientActivity: submitted
    'show_resource_0fb6': 'Goods put on the shelf',  # PidGoodsOrderGoodsShelfManagementActivity: shown
    'show_resource_0ffe': 'Sort order voided',  # SalesOrderDetailActivity: invalidSortOrder done
    'show_resource_1225': 'Goods taken off the shelf',  # PidGoodsOrderGoodsShelfManagementActivity: hidden
    'show_wait_dialog_with_title_0494': 'Downloading templates',  # DownloadSortTemplateActivity: while downloading
    'show_wait_dialog_with_title_0625': 'Exporting the sheet',  # PoultryBillingStaActivity: while exporting
    'show_wait_dialog_with_title_0eaf': 'Submitting',  # manual sort, sort edits, stock-out and group submits
    'show_warehouse_dialog_0d4e': 'Choose a warehouse',  # store GoodsInventoryActivity: warehouse picker
    'sorted_s_068a': 'Sorted: %1$s',  # RouteSummaryAdapter and GoodsSortDetailAdapter: sorted quantity
    'sta_item_main_kind_name_0b98': 'No kind',  # LabelPrintActivity: goods without a kind
    'start_00d3': 'Clients who ordered',  # PoultryBillingStaActivity: client list title
    'start_0608': 'Order date %1$s',  # GoodsSortPartListActivity: time tag of the sort detail
    'start_0fc5': 'Clients who did not order',  # PoultryBillingStaActivity: client list title
    'status_text_text_0e73': 'Order status',  # SalesOrderDetailActivity and GrossProfitSalesOrderDetailActivity: status label
    'status_text_text_1068': 'Count status',  # InventoryCountDetailActivity: status label
    'string_022e': 'client quotation tables',  # ClientQuotationTableActivity: argument of its title
    'string_034b': 'Broken weight',  # DamagedPoultryInputDialog: second weight of damaged poultry
    'string_03da': 'price groups',  # PriceDiscountTableActivity: argument of its bottom tip
    'string_04ea': '%1$s cashiers',  # ReceivePaymentFilterFragment: several cashiers chosen
    'string_04f2': '%1$s kinds',  # PoultryClientFilterFragment: several kinds chosen
    'string_04f6': '%1$s payment methods',  # ReceivePaymentFilterFragment: several methods chosen
    'string_04fc': '%1$s branches',  # ClientOrderFilterFragment: several branches chosen
    'string_0506': 'Total %1$s',  # BasicInfoAdapter: total of a row
    'string_0508': 'Per %1$s',  # InputDoubleGoodsAdapter: the goods unit
    'string_051f': '%1$s (%2$s)',  # OnlyCheckedGoodsAdapter: name and agent number
    'string_0545': 'Sale price %1$s',  # daily profit and gross profit rows: sale price per unit
    'string_0560': 'Name: %1$s',  # OrderRecordDelegate: the order's name
    'string_0583': 'Sum %1$s',  # BasicInfoAdapter: amount of a row
    'string_058a': '%1$s %2$s',  # GoodsInPriceAdapter: goods name and /unit
    'string_05c4': 'Manage %1$s',  # ClientQuotationTableActivity title and PriceDiscountTableActivity bottom tip
    'string_0606': 'Billed %1$s',  # SalesOrderDetailActivity: finish time
    'string_0636': '+%1$s days',  # describeTimeGap: unpaid for more days (the + gives the overdue background)
    'string_063a': 'Total ¥%1$s',  # OrderItemNoteAdapter: line total
    'string_063f': '¥%1$s/%2$s',  # OrderItemNoteAdapter: unit price
    'string_0659': 'Deliver on %1$s',  # SalesOrderDetailActivity: delivery date
    'string_066a': 'Sold %1$s',  # daily profit and gross profit rows: quantity sold
    'string_066d': 'Cost amount %1$s',  # daily profit and gross profit rows: cost amount
    'string_066e': 'Cost price %1$s',  # daily profit and gross profit rows: cost per unit
    'string_069c': 'Counted %1$s',  # InventoryCountDetailActivity: finish time
    'string_06b3': '%1$s/%2$s',  # ClientQuotationQuotationTableActivity: characters typed of the limit
    'string_06d8': 'In %1$s',  # StockInputDialog: the unit the quantity is typed in
    'string_08a1': 'Inventory count',  # InventoryCountDetailActivity: title
    'string_0aca': 'Dead weight',  # DamagedPoultryInputDialog: first weight of damaged poultry
    'string_0bc3': 'Not due',  # describeTimeGap: delivery date still ahead
    'string_0c90': 'No client chosen',  # IntelliBillingActivity: client line without a client
    'string_0cd8': 'Price groups',  # PriceDiscountTableActivity: title
    'string_0e50': 'Remaining weight',  # DamagedPoultryInputDialog: second weight of a return
    'string_1144': 'Temporary goods',  # kind name of goods added on the fly (label print, parsed goods)
    'string_1259': '%1$s yuan',  # SalesOrderGoodsActivity and ItemNoteAdapter6: money
    'string_12e2': 'Amount ¥%1$s',  # BillingGoodAdapter and DistributeCardItemAdapter: amount
    'submit_orders_0eb4': 'Removing orders',  # poultry IntelliBillingCheckoutActivity: removing the chosen orders
    'table_header_title_0842': 'Stock-in order',  # PrintModule: title of the printed stock-in order
    'table_header_title_08bb': 'Inventory summary',  # PrintModule: title of the printed inventory summary
    'table_header_title_0baa': 'Stock-out order',  # PrintModule: title of the printed stock-out order
    'tbox_weight_text_051c': 'Box weight %1$s',  # SortNoteAdapter: weight of a box
    'text_04ef': '%2$s: %1$s chosen',  # StockFilterFragment: several stock-in or stock-out types chosen
    'text_04f1': '%1$s goods',  # stock and client filters: several goods chosen
    'text_11a7': 'Delivery today',  # delivery today (order list, order detail)
    'text_11bd': 'Delivery tomorrow',  # delivery tomorrow (order list, order detail)
    'text_and_color_id_1211': 'Clients without a group',  # SamePriceClientGroupSelectClientActivity: header of clients in no group
    'text_and_id_006e': 'Add goods',  # SalesOrderDetailActivity menu: add goods to the order
    'text_and_id_00c4': 'Print selected',  # LabelPrintActivity: prints the chosen labels
    'text_and_id_0161': 'Start batch purchase',  # StorePrePurchaseFormActivity: StoreBatchPurchaseActivity
    'text_and_id_01fb': 'Unlock order',  # SalesOrderDetailActivity menu: updateOrderStatus clears the lock
    'text_and_id_02af': 'Copy order',  # SalesOrderDetailActivity menu: CopySortOrderActivity
    'text_and_id_0361': 'Detail export settings',  # PoultryBillingStaActivity share menu: BillingStaDetailExportSettingActivity
    'text_and_id_0609': 'Export detail sheet',  # PoultryBillingStaActivity share menu
    'text_and_id_061e': 'Export billing sheet',  # PoultryBillingStaActivity share menu
    'text_and_id_06fd': 'Export without summary',  # SalesOrderDetailActivity menu: sort order to Excel, summary off
    'text_and_id_0707': 'Share image',  # order detail, pre-purchase form, inventory count and store batch purchase result: share as a picture
    'text_and_id_070d': 'Make quotation',  # SalesOrderDetailActivity menu: QuotationPreActivity from the order's goods
    'text_and_id_0717': 'Export with summary',  # SalesOrderDetailActivity menu: sort order to Excel with its summary
    'text_and_id_0718': 'Export Excel',  # order detail, pre-purchase form and inventory count: export to Excel and share
    'text_and_id_071b': 'Test report',  # SalesOrderDetailActivity menu: GeneratePrTestReportActivity
    'text_and_id_076d': 'Stock in',  # HomeMenuFragment: GoodsInStockActivity puts goods into stock
    'text_and_id_0778': 'Stock count',  # HomeMenuFragment: GoodsInventoryXActivity
    'text_and_id_0790': 'Stock out',  # HomeMenuFragment: GoodsOutStockActivity
    'text_and_id_079e': 'Kind export settings',  # PoultryBillingStaActivity share menu: KindExportSettingActivity
    'text_and_id_07cc': 'Gross profit calculation',  # HomeMenuFragment: GrossProfitCalcSettingActivity
    'text_and_id_0833': 'Stock in and out records',  # HomeMenuFragment: InAndOutStockListActivity
    'text_and_id_0890': 'Void order',  # order detail and inventory count menus: void the order
    'text_and_id_09d6': 'Edit order info',  # SalesOrderDetailActivity menu: ModifySortOrderInfo or ModifySalesOrderInfo
    'text_and_id_09da': 'Edit previous debt',  # SalesOrderDetailActivity menu: PreviousPeriodDebtModifyActivity
    'text_and_id_0bd9': 'Print unprinted',  # LabelPrintActivity: prints the labels not printed yet
    'text_and_id_0cc6': 'Pre-purchase orders',  # HomeMenuFragment: PrePurchaseTableActivity
    'text_and_id_0d6f': 'Purchase history',  # HomeMenuFragment: StorePurchaseHistoryActivity
    'text_and_id_0dd2': 'Payments received',  # HomeMenuFragment: ReceivePaymentHistoryActivity
    'text_and_id_0dfb': 'Reconciliation orders',  # HomeMenuFragment: ReconciliationOrderListActivity
    'text_and_id_0e17': 'Export settings',  # PoultryBillingStaActivity share menu: BillingStaExportSettingActivity
    'text_and_id_0e74': 'Sales stock out',  # HomeMenuFragment: SaleOutStockActivity (aquatic or core)
    'text_and_id_10b3': 'Suppliers',  # HomeMenuFragment: SupplierManagementActivity
    'text_id_1160': 'Client prompt',  # IntelliBillingActivity: SingleClientPromptActivity
    'text_id_1266': 'Picture prompt',  # IntelliBillingActivity: ImagePromptActivity
    'tips_0cd5': 'Price update',  # SortOrderUtil: sort price update, named in its messages
    'tips_0e00': 'Sort restore',  # SortOrderUtil: restoring a cancelled sort, named in its messages
    'title_0412': 'Rename client',  # ClientQuotationTableActivity: rename dialog
    'title_0679': 'Select %1$s',  # PriceAdjustDialog and BaseActivity.showSelectDialog: picker title
    'title_0680': 'Counted entries',  # store GoodsInventoryActivity: typed counts that can be removed
    'title_077d': 'Goods entries',  # GoodsInStockActivity and HairyBirdGoodsInActivity: entries to remove
    'title_0889': 'has several matches, choose one',  # AI billing pickers: after the quoted name
    'title_09b9': 'Kind summary:',  # PoultryBillingStaActivity: sheet title before the order date
    'title_0daf': 'the unit',  # argument of the picker title
    'title_0f2a': 'Sort by',  # SalesOrderDetailActivity and SalesOrderGoodsActivity: sort type picker
    'title_10e8': 'Leave without saving?',  # HairyBirdGoodsInActivity: back with unsaved goods
    'title_label_text_0341': 'Client order QR code',  # CustomerOrderQrCodeActivity: title
    'title_label_text_0ff4': 'Sort status',  # SalesOrderDetailActivity: status label of a sort order
    'title_text_03b7': 'Departments',  # DepartmentManagementActivity: title
    'title_view_text_074e': 'Live bird goods in',  # HairyBirdGoodsInActivity: title
    'title_view_text_0f1f': 'Choose a kind',  # KindSelectDialog: title
    'title_view_text_0f22': 'Choose kind and sub-kind',  # KindSelectDialog: title with sub-kinds
    'today_nm_11a1': 'Today',  # describeTimeGap: unpaid since today; SortOrderUtil and IntelliPurchaseAdapter: before a delivery date of today
    'today_nm_11ba': '1 day',  # describeTimeGap: unpaid since the day before; SortOrderUtil and IntelliPurchaseAdapter: before a delivery date of tomorrow
    'toolbar_text_text_0f28': 'Choose operators',  # CheckedOperatorActivity: title
    'toolbar_text_text_0f49': 'Choose shops',  # CheckedSubShopActivity: title
    'top_bar_0ab1': 'Unsorted sales',  # HomeMenuFragment top row: NotSortSalesActivity
    'total_count_string1_0525': 'Cancelled: %1$s',  # GoodsSortDetailAdapter: quantity cancelled
    'total_count_string_0519': 'Ordered: %1$s',  # GoodsSortDetailAdapter: quantity billed
    'trace_list_origincountry_0774': 'Inventory loss',  # store GoodsInventoryActivity: origin of a loss stock-out
    'tv_title_text_0e8c': 'Sales order detail',  # SalesOrderDetailActivity: title of a sales order
    'tv_title_text_0ffa': 'Sort order detail',  # SalesOrderDetailActivity: title of a sort order
    'unit_price_span_0591': 'Margin %1$s',  # daily profit and gross profit rows: profit rate
    'unit_price_text_06d7': 'Unit price %1$s',  # SortNoteAdapter: unit price
    'unsorted_s_06da': 'Unsorted: %1$s',  # RouteSummaryAdapter and GoodsSortDetailAdapter: quantity not sorted
}


# Words of controls on the screens a new user meets first, from the code that handles each
# (id name -> word).
VIEW_TEXTS = {
    # privacy dialog (PrivacyPolicyDialog; WelcomeActivity sets the listeners)
    'on_click_00a5': 'Agree',  # first listener: goes on to the login
    'on_click_072d': 'Decline',  # second listener: WelcomeActivity finishes
    # phone login (PhoneNumLoginActivity.onClick)
    'button_get_verification_code': 'Get code',  # requests the SMS code
    'button_verification_code': 'Log in',  # logs in with the code
    'agree_checkbox': 'I agree to the privacy policy',  # login needs it checked
    'tv_user_protocol': 'Privacy policy',  # UserProtocolActivity with the policy
    'tv_waiter': 'Staff login',  # StaffLoginActivity
    'show_server_dialog': 'Server',  # server route picker
    'imageView_back': 'Account login',  # AccountLoginActivity
    # Main's tabs (MainActivity.onClick)
    'list_tab': 'Lists',  # HomeMenuFragment
    'home_tab': 'Clients',  # ClientListFragment
    'steward_tab': 'Billing',  # BillingHomeFragment
    'shop_tab': 'Sorting',  # ShopFunctionFragment
    'function_tab': 'Me',  # MerchantMenuFragment
    # billing grid (BillingHomeFragment.onClick)
    'search_icon_09d7': 'Search orders',  # EasySalesOrderSearchActivity after a sync
    'scan_icon_09c8': 'Scan',  # scans an order number or a sort label
    # label print screen (LabelPrintActivity)
    'finish_010c': 'Back',  # finish()
    'unlock_drawer_037a': 'Filter',  # opens the filter drawer
    'toggle_view_visibility_06d4': 'More',  # shows or hides the button bar
    'set_hide_label_printed_0466': 'Hide printed',  # hides labels printed before
    'get_items_09f5': 'Select all',  # checks every listed row
    # stock and gross-profit filters (StockFilterFragment, GrossProfitFilterDialog)
    'bind_debounced_click_0955': 'Reset',  # a fresh default label
    'bind_debounced_click_0aef': 'Start date',  # date picker of the range start
    'bind_debounced_click_034b': 'End date',  # date picker of the range end
    'bind_debounced_click_026f': 'Pick date',  # GrossProfitFilterDialog: date of a custom range
    'bind_debounced_click_0a12': 'Stock-in types',  # CheckedInAndOutStockTypeActivity, request 37
    'bind_debounced_click_0a1f': 'Stock-out types',  # CheckedInAndOutStockTypeActivity, request 38
    # ChooseTwoScanObjectDialog
    'on_click_037f': 'Cancel',  # cancel listener, then dismiss
    'on_click_06a6': 'Confirm',  # confirm listener, then dismiss
    # list tab entries that no tile builds (HomeMenuFragment.onClick)
    'start_050e': 'Daily gross profit',  # DailyGPTActivity
    'start_0589': 'Test reports',  # PrTestReportListActivity
}


def name_text(name):
    """Words of a tile's string name: its group prefix (function_name_, function_name_menu_)
    dropped and sta spelled out. 'function_name_menu_store_setting' -> 'Store setting'."""
    words = re.sub(r'^function_name_(menu_)?', '', name).split('_')
    s = ' '.join(WORD_MAP['sta'] if w == 'sta' else w for w in words if w)
    return s[:1].upper() + s[1:]


def string_texts(gen, files, numnames):
    texts = rule_texts(files, numnames)
    # strings named in the code that tiles and menus show (TextAndId(R.string.x, ...))
    for fi in files.values():
        for m in re.finditer(r'\bnew\s+TextAndId\s*\(\s*(?:[\w.]*\.)?R\.string\.(\w+)', fi.s):
            if re.search(r'^function_name_|(^|_)sta(_|$)', m.group(1)):
                texts[m.group(1)] = name_text(m.group(1))
    texts.update(TEXTS)
    return texts


def string_of(arg, numnames, texts, gen):
    """The text of the string a constructor argument names (getString(N), N or R.string.x)."""
    n = number_in(arg)
    if n in numnames:
        name = numnames[n]
        return texts.get(name, gen.words_of(NUMBERED.sub('', name)))
    m = re.search(r'\bR\.string\.(\w+)', arg)
    return (texts.get(m.group(1)) or gen.words_of(m.group(1))) if m else None


def view_words(gen, files, numnames):
    """Words of ids named after a number (the gen_resources names ending in four hex digits):
    an id built into a tile, button or list entry with its string (TextAndId, ButtonText, TextId,
    PageGridId) reads as that string; an id whose case in a click handler opens a screen reads as
    that screen (one screen in every file that handles it); then VIEW_TEXTS."""
    texts = string_texts(gen, files, numnames)
    words, screens = {}, {}
    for fi in files.values():
        for m in re.finditer(r'\bnew\s+(TextAndId|ButtonText|TextId)\s*\(', fi.s):
            args = split_args(fi.s, m.end() - 1)
            idname = numnames.get(number_in(args[1])) if len(args) > 1 else None
            text = string_of(args[0], numnames, texts, gen) if args else None
            if idname and text and NUMBERED.search(idname) and '%' not in text:
                words.setdefault(idname, text)
        if fi.name == 'PageGridId':
            for m in re.finditer(r'\bId\w+\s*\(\s*\d+\s*,\s*' + NUMBER + r'\s*,\s*' + NUMBER, fi.s):
                words[numnames[int(m.group(2))]] = texts[numnames[int(m.group(1))]]
        for m in re.finditer(r'\bcase\s+' + NUMBER + r'\s*:', fi.s):
            idname = numnames.get(int(m.group(1)))
            if idname and NUMBERED.search(idname):
                branch = re.split(r'\bcase\s+[\w.]+\s*:|\bdefault\s*:', fi.s[m.end():m.end() + 3000])[0]
                screens.setdefault(idname, set()).add(opened_screen(branch))
    for idname, found in screens.items():
        if idname not in words and len(found) == 1 and None not in found:
            words[idname] = ident_words(found.pop())
    words.update(VIEW_TEXTS)
    return words



def name_words(name):
    return ' '.join(re.sub(r'([a-z0-9])([A-Z])', r'\1 \2', name).replace('_', ' ').split()).lower()


def duplicates(strings):
    """Texts shared by strings that label different things. Rule: a string with an entry here (one
    used by number, or a named one in TEXTS) reads as that entry, which was written for what it
    labels; any other string named in the code reads as the words of its name (or its tile's
    name_text), so it labels what its name says. Strings sharing a text therefore say the same
    thing when at most one of them has an entry and each of the others reads as its own name
    (sync_order_failed and Sync_order_failed; the print button of a result and the string print).
    A text is reported when two strings with entries share it, or when a named string shares it
    under words other than its name's."""
    by_text = {}
    for name, text in strings.items():
        by_text.setdefault(text, []).append(name)
    out = []
    for t, ns in sorted(by_text.items()):
        if len(ns) < 2:
            continue
        words = ' '.join(re.sub(r'%\d+\$[sd]', ' ', t).replace('\\\'', "'").split()).lower()
        entries = [n for n in ns if NUMBERED.search(n) or n in TEXTS]
        if len(entries) > 1 or any(words not in (name_words(n), name_text(n).lower()) for n in ns if n not in entries):
            out.append((t, ns))
    return out
