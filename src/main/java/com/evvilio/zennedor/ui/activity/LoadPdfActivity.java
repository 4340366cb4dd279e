/*
 * Turns a PDF that reaches the app through a view or share intent into parsed delivery orders,
 * then passes them on for recognition review. handleIntent first checks the stored session, the
 * vote deadline and the PDF-recognition switch. loadPdfFile then runs a reactive chain:
 * extractPages splits each page into rows of text lines, validatePages finds each page's body
 * bounds, and analyzePage reads the order header and locates the column header row before
 * buildRows maps the rows below it to item cells. A header and column layout found on an earlier
 * page are carried to later pages that lack their own. Pages are then merged by order number, and
 * submitDeliveryOrders builds the orders and opens the review screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.tom_roush.pdfbox.android.PDFBoxConfig;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.TextPosition;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.ImportContext;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.TitleConflictType;
import com.evvilio.zennedor.common.file.TitleLackType;
import com.evvilio.zennedor.common.file.grid.CellGroup;
import com.evvilio.zennedor.common.file.grid.CellProperties;
import com.evvilio.zennedor.common.file.grid.CellStyle2;
import com.evvilio.zennedor.common.file.grid.DeliveryGrid;
import com.evvilio.zennedor.common.file.grid.GridColumn;
import com.evvilio.zennedor.common.file.grid.Section;
import com.evvilio.zennedor.common.file.grid.Segment;
import com.evvilio.zennedor.common.file.grid.TableTextExtractor;
import com.evvilio.zennedor.common.file.grid.TextLine;
import com.evvilio.zennedor.common.file.grid.TextBlock;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.pp.IntelliRecognizePP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.MchKindRepository;
import app.util.MathUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All work starts from handleIntent and ends by finishing the activity, either after launching the
 * review screen or after redirecting when a check fails.
 */
public class LoadPdfActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member card stored by hasValidSession. isVoteDeadlineValid and submitDeliveryOrders
     * dereference it, so they rely on that check having passed first.
     */
    protected ActivityBrief activityBrief;

    /**
     * Sub-shop info, also stored by hasValidSession; a null value makes the session check fail.
     */
    protected SubShopInfo subShopInfo;

    /**
     * Set as the word separator on the TableTextExtractor built for each page in extractPages.
     */
    private static final String PLACEHOLDER_TEXT = "α";

    /**
     * Checks run in a fixed order and the first failure returns false: token, user id, clerk type
     * limited to the two accepted roles, a member card in target-activity mode, then sub-shop
     * info. As a side effect it stores the member card and sub-shop info in the fields that later
     * checks read.
     */
    private boolean hasValidSession() {
        if (TextUtils.isEmpty( PlatformPreference.INSTANCE.getToken() ))
            return false;
        if (TextUtils.isEmpty( PlatformPreference.INSTANCE.getUserId() ))
            return false;

        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        if (TextUtils.isEmpty( clerkType ))
            return false;

        //如果不是店主或店员,则拒绝
        if(!clerkType.equals( "shopkeeper" ) && !clerkType.equals( "clerk" ))
            return false;

        // Assigned before the mode check, so the field can hold a card even when the method
        // returns false because of its mode.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        if (activityBrief == null)
            return false;

        if (!activityBrief.isTargetActivityMode())
            return false;

        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        if (subShopInfo == null)
            return false;

        return true;
    }

    /**
     * Starts the activity without data or type, so handleIntent runs its checks and then simply
     * finishes it.
     */
    public static void start(Context context) {
        Intent intent = new Intent( context, LoadPdfActivity.class );
        context.startActivity( intent );
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_load_pdf );

        // Uses the same entry path as onNewIntent, so every delivered intent repeats the session
        // and feature checks.
        handleIntent( getIntent() );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent( intent );

        // A new intent re-runs all checks and may start another load on the same activity.
        handleIntent( intent );
    }

    /**
     * Maps text rows from startRowIndex onward to item rows using the column layout in candidate.
     * Each word of each unused line goes to the first column whose center cell matches it. A row
     * accepted by looksLikeItemRow then fills its missing goods name and left/right column pairs
     * from neighbouring rows, and is flagged so it is not read again. A rejected row has its line
     * selections undone and may be folded into the previous item row as extra goods name text or
     * as notes.
     */
    private List<DeliveryGrid.Row2> buildRows( List<Segment> textRowList, int startRowIndex, DeliveryGrid.ColumnSet candidate){
        final List<CellGroup> columnMatchList = candidate.columns;

        List<DeliveryGrid.Row2> rows = new ArrayList <DeliveryGrid.Row2>(  );
        ArrayMap<Integer, DeliveryGrid.Row2> rowIndexMappings = new ArrayMap<Integer, DeliveryGrid.Row2>(  );

        //对于一整行识别不到的货品名称的情况
        boolean enabledRowAssistedGoodsName = hasUnmatchedGoodsName( textRowList, startRowIndex, candidate );

        // The flag computed just above comes from a dry run of this same matching. Only when it is
        // true are rejected rows that still matched some cells merged into the row above.
        int size = textRowList.size();
        for(int i = 0; i < size; i++){

            // Rows above the start belong to the header area, and flagged rows were already
            // consumed as a header row or an earlier item row.
            if(i < startRowIndex)
                continue;

            Segment textRow = textRowList.get( i );
            if(textRow.flagged)
                continue;

            List<TextLine> textBlockList = textRow.lines;
            DeliveryGrid.Row2 row = new DeliveryGrid.Row2();

            // Columns that already received a word in this row. A second word for the same column
            // is refused unless that column is the goods name, which may collect several words.
            List<CellGroup> preemptiveList = new ArrayList <CellGroup>(  );

            for(int t = 0; t < textBlockList.size(); t++){
                TextLine textBlock = textBlockList.get( t );
                if(textBlock.selected)
                    continue;

                // Each line is split into words and each word is matched on its own, so one line
                // can feed several columns.
                List<TextLine> availableBlocks = textBlock.splitWords();
                if(availableBlocks.size() <= 0)
                    continue;

                for (TextLine pageBlock : availableBlocks) {
                    for(int z = 0; z < columnMatchList.size(); z++) {
                        final CellGroup columnMatch = columnMatchList.get( z );
                        if (!columnMatch.hasCenterCell())
                            continue;

                        if(preemptiveList.contains( columnMatch ) && columnMatch.centerCell.itemType != GridItemType.GoodsName)
                            continue;

                        // Bounds are computed just before matchesRow compares the word's position
                        // with the column.
                        pageBlock.computeBounds();
                        if (!columnMatch.matchesRow( pageBlock ))
                            continue;

                        CellProperties leftColumns = columnMatch.centerCell;
                        // The inner loop breaks after the first position match even when
                        // addMeasuredCell refuses the word, so a word is never offered to a later
                        // column.
                        boolean addOk = GridColumn.addMeasuredCell( row, leftColumns.getItemType(), pageBlock, leftColumns.index);

                        if (addOk) {
                            // The whole source line is marked used once any one of its words lands
                            // in a cell.
                            textBlock.selected = true;
                            if(!preemptiveList.contains( columnMatch ))
                                preemptiveList.add( columnMatch );
                        }
                        break;
                    }
                }
            }

            if(row.looksLikeItemRow()){
                // Row bounds are refreshed before the neighbour searches below receive this row.
                row.updateBounds();

                // Only columns that got nothing from this row's own words are filled here.
                for(int j = 0; j < columnMatchList.size(); j++) {
                    final CellGroup columnMatch = columnMatchList.get( j );
                    if (preemptiveList.contains( columnMatch ))
                        continue;

                    if (columnMatch.hasCenterCell()) {
                        CellProperties leftColumns = columnMatch.centerCell;
                        if(leftColumns.getItemType() == GridItemType.GoodsName) {
                            // A goods name missing from this row is looked up in adjacent rows
                            // through findAdjacentMerge. If nothing is found, a placeholder
                            // TextLine is added, so an accepted item row always carries a goods
                            // name cell.
                            TextLine pdfTextBlock = GridColumn.findAdjacentMerge( row, columnMatch, i, textRowList );
                            if (pdfTextBlock == null)
                                pdfTextBlock = new TextLine( "未识别", null );

                            GridColumn.addCell( row, leftColumns.getItemType(), pdfTextBlock, leftColumns.index );
                        }
                    }
                    else if (columnMatch.hasLeftAndRight()) {
                        CellProperties leftColumns = columnMatch.leftCell;
                        CellProperties rightColumns = columnMatch.rightCell;

                        // Three row windows are tried for a left/right column pair: previous and
                        // current, current and next, and previous and next. pickColumnPair scores
                        // each window's two lines against the left and right specs in either
                        // order.
                        TextLine[] pdfTextBlockArray_TopBottom = GridColumn.findAdjacentPair( row, columnMatch, i-1, i, i, textRowList );
                        TextLine[] pdfTextBlockArray_BottomBottom = GridColumn.findAdjacentPair( row, columnMatch, i, i + 1, i, textRowList );
                        TextLine[] pdfTextBlockArray_TopTop = GridColumn.findAdjacentPair( row, columnMatch, i - 1, i + 1, i, textRowList );

                        ImportContext[] topPair = pickColumnPair( leftColumns, rightColumns, pdfTextBlockArray_TopBottom );
                        ImportContext[] bottomPair = pickColumnPair( leftColumns, rightColumns, pdfTextBlockArray_BottomBottom );
                        ImportContext[] crossPair = pickColumnPair( leftColumns, rightColumns, pdfTextBlockArray_TopTop );

                        // The first window in which both columns matched is preferred, then the
                        // first window with at least one match; with no match anywhere the pair
                        // stays empty. For example, if the first window gives only the left cell
                        // and the second gives both, the second window wins.
                        ImportContext[] selectedPairs = null;
                        if(hasBothColumns( topPair )) {
                            selectedPairs = topPair;
                        }
                        if(selectedPairs == null && hasBothColumns( bottomPair )) {
                            selectedPairs = bottomPair;
                        }
                        if(selectedPairs == null && hasBothColumns( crossPair )){
                            selectedPairs = crossPair;
                        }
                        if(selectedPairs != null) {
                            applyColumnPair( row, selectedPairs );
                        } else {
                            ImportContext[] bestEffort = hasAnyColumn( topPair ) ? topPair : null;
                            if(bestEffort == null && hasAnyColumn( bottomPair ))
                                bestEffort = bottomPair;
                            if(bestEffort == null && hasAnyColumn( crossPair ))
                                bestEffort = crossPair;
                            if(bestEffort != null)
                                applyColumnPair( row, bestEffort );
                        }
                    }
                }
                // Flagging stops later passes from reading this row again.
                textRow.flagged = true;

                rows.add( row );
            }
            else{
                // Undoes the selections made while trying this row, so its lines stay available to
                // neighbour searches made for other rows.
                for(int y = 0; y < textBlockList.size(); y++) {
                    textBlockList.get( y ).selected = false;
                }

                //把未成行的内容拼接到上一行的货品名称或备注中
                if(enabledRowAssistedGoodsName && row.countFilledCells() > 0) {
                    rowIndexMappings.put( i, row );

                    if(rows.size() > 0){
                        DeliveryGrid.Row2 lastRow = rows.get( rows.size() -1);
                        // The previous row's bounds are refreshed before the alignment checks
                        // below.
                        lastRow.updateBounds();

                        GridColumn lastGoodsColumn = lastRow.findCell( GridItemType.GoodsName );
                        GridColumn goodsColumn = row.findCell( GridItemType.GoodsName );
                        // A goods name fragment whose left edge lines up with the previous row
                        // within 2.5 units is appended to that row's goods name topBound list as a
                        // continuation, and the rest of this row is skipped.
                        if(lastGoodsColumn != null && goodsColumn != null && goodsColumn.cells != null && goodsColumn.cells.size() > 0) {
                            if( lastRow.alignsLeftWithin( goodsColumn, 2.5f ) ) {
                                if(lastGoodsColumn.topBound == null) {
                                    lastGoodsColumn.topBound = new ArrayList<List<TextBlock>>( );
                                }
                                lastGoodsColumn.topBound.add( goodsColumn.cells );
                                continue;
                            }
                        }

                        // Otherwise, cells of the types that collectTypesUntil returns for the
                        // goods name, when aligned the same way, are appended to the previous row
                        // as Note cells at the end of its cell list.
                        List<GridItemType> linkedNames = candidate.collectTypesUntil( GridItemType.GoodsName );
                        if(linkedNames.size() > 0) {
                            for(GridItemType linkedTitle : linkedNames) {
                                GridColumn linkedColumn = row.findCell( linkedTitle );
                                if(linkedColumn != null && linkedColumn.cells != null && linkedColumn.cells.size() > 0 &&
                                        lastRow.alignsLeftWithin( linkedColumn, 2.5f ) ){
                                    GridColumn.addCells( lastRow, GridItemType.Note, linkedColumn.cells, lastRow.cells.size() );
                                }
                            }
                        }
                    }
                }
            }
        }

        return rows;
    }

    /**
     * Runs the whole parse as one Flowable behind a loading dialog. On success the pages go to
     * submitDeliveryOrders. On any error the message is shown (EmptyException text as is, other
     * errors through showError), the main screen opens and this activity finishes.
     */
    private void loadPdfFile(final String filename){
        //init pdfbox
        PDFBoxResourceLoader.init( this.getApplicationContext() );
        PDFBoxConfig.setDebugLoggingEnabled( true );

        // Both the success handler and the error handler dismiss this dialog.
        showLoadingDialogWithTitle((CharSequence) getString( R.string.tip_report_analysing ));

        addDisposable( Flowable.just( filename )
                .flatMap( path -> {
                    // This is the only step that reads the file; extractPages closes the document
                    // when done, whether or not it throws.
                    PDDocument docu = PDDocument.load( new File( filename ) );
                    if(docu == null)
                        return Flowable.error( new EmptyException(getString( R.string.dataanalyse_err_parse, 0 )) );

                    List<Section> pageList = extractPages( docu );

                    return Flowable.just( pageList );
                } )
                .map( pages -> {
                    // validatePages removes pages without body bounds and throws when none remain,
                    // which ends the chain in the error handler.
                    validatePages( pages );
                    return pages;
                } )
                .flatMap( pdfPageList -> {
                    // Header and column layout carried forward from earlier pages; a page that
                    // lacks its own falls back to these.
                    DeliveryGrid.Header previousHeaderSet = null;
                    DeliveryGrid.ColumnSet previousBestTable = null;

                    for (Iterator<Section> it = pdfPageList.iterator(); it.hasNext();) {
                        Section pdfPage = it.next();

                        // analyzePage receives the carried values as they stand before this page,
                        // so the first page always uses its own header.
                        pdfPage.grid = analyzePage( pdfPage, previousHeaderSet, previousBestTable);
                        // The null checks set the carried header only once, from the first page
                        // whose header identifies an order, and never overwrite it.
                        if(previousHeaderSet == null) {
                            DeliveryGrid.Header _previousHeaderSet = pdfPage.grid.header;
                            if (_previousHeaderSet != null && _previousHeaderSet.hasOrderIdentity()) {
                                previousHeaderSet = pdfPage.grid.header.clone( );
                            }
                        }

                        if(previousBestTable == null) {
                            DeliveryGrid.Header _previousHeaderSet = pdfPage.grid.header;
                            if (_previousHeaderSet != null && _previousHeaderSet.hasOrderIdentity()) {

                                // A layout is carried only from a page whose grid header
                                // identifies an order and whose column set is not null. This can
                                // be a later page than the one that supplied the header.
                                DeliveryGrid.ColumnSet _previousTable = pdfPage.grid.columns;
                                if (_previousTable != null){
                                    // Setting defaultsApplied on the clone makes analyzePage start
                                    // reading items at row 0 on any page that falls back to it.
                                    previousBestTable = _previousTable.clone( );
                                    //对实际定义的表头做翻转
                                    previousBestTable.defaultsApplied = true;
                                }
                            }
                        }
                    }

                    //踢除不符合条件的表
                    for (Iterator<Section> it = pdfPageList.iterator(); it.hasNext();) {
                        Section pdfPage = it.next();
                        // isComplete decides which grids survive; if none survive, the chain fails
                        // with the not-valid message.
                        if(!pdfPage.grid.isComplete())
                            it.remove();
                    }
                    if(pdfPageList.isEmpty())
                        return Flowable.error( new EmptyException( getString( R.string.dataanalyse_pdf_notvalid ) ) );

                    return Flowable.just( pdfPageList );
                } )
                .map( pageList -> {
                    for (Section pdfPage : pageList) {
                        List<DeliveryGrid.Row2> rows = pdfPage.grid.rows;

                        for(DeliveryGrid.Row2 row : rows) {
                            // Cells are put into column index order, and the text blocks inside a
                            // cell into FirstCharComparator order, before pages are merged.
                            Collections.sort(row.cells, new GridColumn.ColumnIndexComparator());
                            for (GridColumn tableColumn : row.cells) {
                                if (tableColumn.cells != null && tableColumn.cells.size() > 1) {
                                    Collections.sort(tableColumn.cells, new TextBlock.FirstCharComparator());
                                }
                            }
                        }
                    }

                    // Pages that share one order number become a single Section: the first page
                    // seen keeps its header and receives the rows of the others. The merged pages
                    // are then sorted with Section.ByOrder.
                    ArrayMap<String, Section> mergedPageList = new ArrayMap<String, Section>(  );
                    for (Section pdfPage : pageList) {
                        // The merge key is the recognized order number text.
                        String hashid = pdfPage.grid.header.orderNo.text.text;

                        Section existedPdfPage = mergedPageList.get( hashid );
                        if(existedPdfPage == null)
                            mergedPageList.put( hashid, pdfPage );
                        else
                            existedPdfPage.grid.rows.addAll( pdfPage.grid.rows );
                    }

                    List<Section> resultPages = new ArrayList <Section>( mergedPageList.values( ) );
                    Collections.sort( resultPages, new Section.ByOrder( ) );

                    return resultPages;
                } )
                .compose( ApiCompose.rxIoSchedulerHelper() )
                .subscribe( (Consumer<List<Section>>) pdfPageList -> {
                    dismissLoadingDialog();

                    submitDeliveryOrders( pdfPageList );
                }, (Consumer<Throwable>) throwable -> {
                    dismissLoadingDialog();

                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    }
                    else
                        ToastUtils.showError( LoadPdfActivity.this, throwable );

                    // Any failure returns the user to the main screen instead of leaving this
                    // activity open.
                    MainActivity.launchTask( LoadPdfActivity.this );
                    finish();
                } ) );
    }

    /**
     * Builds one Section per page, with pages numbered from 1. Text lines are grouped into rows by
     * their rounded font size value, close groups are folded together, empty groups are dropped
     * and touching lines inside a row are joined. A page with no text throws EmptyException, which
     * fails the whole load.
     */
    private List<Section> extractPages( PDDocument document ) throws IOException, EmptyException {
        List<Section> pdfPageList = new ArrayList <Section>( );

        try {
            int documentPageCount = document.getNumberOfPages();

            for(int pageNum = 1; pageNum <= documentPageCount; pageNum++){
                TableTextExtractor opt = new TableTextExtractor( null );
                opt.setSortByPosition( true );
                opt.setWordSeparator( PLACEHOLDER_TEXT );

                // Each call extracts exactly one page, since the start and end page are the same.
                List<TextLine> textBlockList = TableTextExtractor.extract( document, null, pageNum, pageNum );

                // One empty page aborts the whole document, not just that page.
                if(textBlockList == null || textBlockList.isEmpty()){
                    throw new EmptyException( getString( R.string.dataanalyse_err_parse, 1 ) );
                }

                // Maps each rounded value to the lines that share it; each entry becomes one
                // candidate row.
                ArrayMap<Integer, List<TextLine>> columnSpaned = new ArrayMap<Integer, List<TextLine>>(  );
                Iterator<TextLine> it = textBlockList.iterator();
                while(it.hasNext()){
                    TextLine textBlock = it.next();
                    // Called before roundedFontSize is read as the grouping key.
                    textBlock.computeFontSize();
                    List<TextLine> spanedItems = columnSpaned.get( textBlock.roundedFontSize );
                    if(spanedItems == null){
                        spanedItems = new ArrayList <TextLine>(  );
                        columnSpaned.put( textBlock.roundedFontSize, spanedItems );
                    }

                    spanedItems.add( textBlock );
                }

                // Keys are sorted in ascending order, so rows follow key order.
                List<Integer> keyList = new ArrayList<Integer>( columnSpaned.keySet() );
                Collections.sort( keyList );

                List<List<TextLine>> listList = new ArrayList <List<TextLine>>(  );
                for(Integer key : keyList){
                    List<TextLine> spanedItems = columnSpaned.get( key );

                    Collections.sort( spanedItems, new TextBlock.FirstCharComparator());

                    listList.add( spanedItems );
                }

                //与上一行首个文本高度相差不到1.5的文本并入上一行
                for(int i = listList.size() - 1; i >= 0; i--){
                    // Each line is compared with the first line of the previous group; a
                    // difference below 1.5 moves it into that group. For example, 12.3 against
                    // 11.5 gives 0.8, so the line moves. Because the walk runs from the last group
                    // backwards, a moved line is compared again with the group before on the next
                    // step, so close values can cascade into one row.
                    List<TextLine> currentRow = listList.get( i);

                    List<TextLine> previousRow = i - 1 >= 0 ? listList.get( i - 1 ) : null;

                    if(previousRow != null && previousRow.size() > 0){
                        TextLine reference = previousRow.get( 0);

                        Iterator<TextLine> iterator = currentRow.iterator();
                        while (iterator.hasNext()){
                            TextLine textBlock = iterator.next();

                            if(MathUtils.subtractFloats(textBlock.fontSize, reference.fontSize) < 1.5f){
                                iterator.remove();
                                previousRow.add( textBlock );
                            }
                        }
                    }
                }

                // Groups emptied by the fold are removed so that no empty Segment is built.
                Iterator<List<TextLine>> rowIterator = listList.iterator();
                while(rowIterator.hasNext()){
                    List<TextLine> textLines = rowIterator.next();
                    if(textLines.isEmpty())
                        rowIterator.remove();
                }

                //合并首尾相接的文本块
                for (List<TextLine> textBlocks : listList) {
                    // Each row is sorted again because folded lines were appended at its end.
                    Collections.sort( textBlocks, new TextBlock.FirstCharComparator());

                    TextLine previousTextBlock = null;

                    Iterator<TextLine> textBlockIterator = textBlocks.iterator();
                    while(textBlockIterator.hasNext()){
                        TextLine nowBlock = textBlockIterator.next();

                        // A line whose left edge starts less than 0.01 after the previous line's
                        // right edge, or overlaps it, is joined to that line: the characters are
                        // concatenated and the text is rebuilt. With a maxX of 120.0 and a minX of
                        // 120.005 the difference is 0.005, so the lines merge. The merged line
                        // stays as previousTextBlock, so a chain of touching lines collapses into
                        // one.
                        if(previousTextBlock != null && MathUtils.subtractFloats( nowBlock.getMinXValue(), previousTextBlock.getMaxXValue()) < 0.01f){
                            List<TextPosition> locators = new ArrayList <TextPosition>(  );
                            locators.addAll( previousTextBlock.chars );
                            locators.addAll( nowBlock.chars );

                            previousTextBlock.chars = locators;
                            previousTextBlock.text = TextLine.joinWords( locators );

                            textBlockIterator.remove();
                            continue;
                        }

                        previousTextBlock = nowBlock;
                    }
                }

                List<Segment> textRowList = new ArrayList<Segment>(  );
                for(List<TextLine> subList : listList)
                    textRowList.add( new Segment( subList ) );

                Section page = new Section();
                page.order = pageNum;
                page.segments = textRowList;

                pdfPageList.add( page );
            }
        } finally {
            // The document is closed here in every case, so it must not be used after this method
            // returns.
            document.close();
        }

        return pdfPageList;
    }

    /**
     * Scans every line of every row and fills each header field from the first line that matches
     * its pattern; a filled field is never replaced. A line feeds at most one field, tried in this
     * order: delivery order type, order number, order date, delivery date, departments. The type
     * takes the pattern's first group directly, departments use resolveValueAfter, and the others
     * use resolveValue, which may take the value from a neighbouring line.
     */
    private DeliveryGrid.Header recognizeHeaders( List<Segment> textRowList ){
        DeliveryGrid.Header headerSet = new DeliveryGrid.Header();
        for (int i = 0; i < textRowList.size(); i++){
            Segment textRow = textRowList.get( i);
            List<TextLine> textBlocks = textRow.lines;

            for(int t = 0; t < textBlocks.size(); t++) {
                TextLine pdfTextBlock = textBlocks.get( t );

                AtomicInteger valueRow = new AtomicInteger(i);

                if(TextUtils.isEmpty( headerSet.deliveryOrderType.text.text ) &&
                        pdfTextBlock.text.matches( headerSet.deliveryOrderType.getPattern() )){
                    headerSet.deliveryOrderType.text.text = pdfTextBlock.text.replaceFirst( headerSet.deliveryOrderType.getPattern(), "$1" );
                }
                else if(TextUtils.isEmpty( headerSet.orderNo.text.text ) &&
                        pdfTextBlock.text.matches( headerSet.orderNo.getPattern() )){
                    headerSet.orderNo.text.text = resolveValue( pdfTextBlock, headerSet.orderNo, t, i, textBlocks, textRowList, valueRow );
                }
                else if(TextUtils.isEmpty( headerSet.orderDate.text.text ) &&
                        pdfTextBlock.text.matches( headerSet.orderDate.getPattern() )){
                    headerSet.orderDate.text.text = resolveValue( pdfTextBlock, headerSet.orderDate, t, i, textBlocks, textRowList, valueRow );
                }
                else if(TextUtils.isEmpty( headerSet.deliveryDate.text.text ) &&
                        pdfTextBlock.text.matches( headerSet.deliveryDate.getPattern() )){
                    headerSet.deliveryDate.text.text = resolveValue( pdfTextBlock, headerSet.deliveryDate, t, i, textBlocks, textRowList, valueRow );
                }
                else if(TextUtils.isEmpty( headerSet.departments.text.text ) &&
                        pdfTextBlock.text.matches( headerSet.departments.getPattern() )){
                    headerSet.departments.text.text = resolveValueAfter( pdfTextBlock, headerSet.departments, t, i, textBlocks, textRowList, valueRow );
                }
            }
        }

        return headerSet;
    }

    /**
     * Dereferences activityBrief, so it is only called after hasValidSession has set it.
     */
    protected boolean isVoteDeadlineValid(){
        return ConsumptionKeyBuilder.isBeforeDeadline( activityBrief.getVoteDeadlineX().longValue() );
    }

    protected boolean isPdfRecognizeOpen(){
        if(activityBrief == null)
            return false;

        return ActivityBrief.AidVisualField.isPdfRecognizeOpen( activityBrief.getAidVisual() );
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Three gates come first, and each failure sends the user to the welcome screen and finishes:
     * a valid session, an open vote deadline, and PDF recognition switched on. After that, only a
     * VIEW or SEND intent with a MIME type is handled, and its PDF URI is read from the data or
     * from EXTRA_STREAM. Any other intent just finishes.
     */
    public void handleIntent(Intent intent) {
        if (!hasValidSession()){
            WelcomeActivity.start( this );

            finish();
            return;
        }
        // Must come after hasValidSession, which sets the activityBrief this check reads.
        if(!isVoteDeadlineValid()){
            ToastUtils.showResource( R.string.tip_act_vote_deadline );

            WelcomeActivity.start( this );

            finish();
            return;
        }
        if(!isPdfRecognizeOpen()){
            ToastUtils.showResource(R.string.tips_aidvisual_disies);

            WelcomeActivity.start(this);

            finish();
            return;
        }

        // An intent without a MIME type is not treated as a file hand-off and ends with finish
        // below.
        if(intent.getType() != null){
            String action = intent.getAction();
            if(Intent.ACTION_VIEW.equals( action ) || Intent.ACTION_SEND.equals( action )) {
                Uri pdfUri = intent.getData();
                if (pdfUri == null)
                    pdfUri = intent.getParcelableExtra( Intent.EXTRA_STREAM );

                String pdfFilePath = UriUtils.getPath2( getApplicationContext(), pdfUri );

                Logger.debug(tag, "receiveActionSend = " + pdfFilePath);

                // A URI that resolves to no file path ends the activity with a not-found message.
                if (TextUtils.isEmpty( pdfFilePath )) {
                    ToastUtils.showResource(R.string.tip_pdf_not_found);
                    finish();
                    return;
                }

                // The parse starts only from the callback given to LocalTodo.loadAndCheckout.
                LocalTodo.loadAndCheckout(this, () -> loadPdfFile(pdfFilePath));
                return;
            }
        }

        finish();
    }

    /**
     * Turns each merged page into one ParsedDeliveryOrder marked with PDF as its data source.
     * Dates are parsed into epoch seconds, and rows become items through toDeliveryItem; only
     * items whose isDeliveryConditionOk returns true are kept, and an order with no items is
     * dropped. If no orders remain, a message is shown and the activity finishes. If
     * restoreSession returns null the user is logged out; otherwise the recognition screen opens
     * with the orders and this activity finishes.
     */
    private void submitDeliveryOrders(List<Section> pdfPageList){
        List<ParsedDeliveryOrder> deliveryOrders = new ArrayList <ParsedDeliveryOrder>(  );

        // Multiplied by 3600 below and added to delivery dates that equal their start-of-day
        // value.
        long bptm = activityBrief.getBptmX();

        for (Section pdfPage : pdfPageList) {
            DeliveryGrid recognizedTable = pdfPage.grid;
            DeliveryGrid.Header headerSet = recognizedTable.header;

            ParsedDeliveryOrder shapedOdds	= new ParsedDeliveryOrder();
            List<ParsedDeliveryOrder.ParsedDeliveryItem> deliveryItemList = new ArrayList<ParsedDeliveryOrder.ParsedDeliveryItem>(  );
            if(headerSet.deliveryDate != null && headerSet.deliveryDate.text != null && !TextUtils.isEmpty( headerSet.deliveryDate.text.text )) {
                Date date = DateUtils.parseTime(headerSet.deliveryDate.text.text );
                if(date != null) {
                    // When the timestamp equals the value DateUtils.getTimeStartTime returns for
                    // it, it is moved later by bptm times 3600 seconds; with bptm set to 9, such a
                    // date gains 32400 seconds.
                    long timestampSec = date.getTime( ) / 1000;
                    long dateStart = DateUtils.getTimeStartTime( timestampSec * 1000 );
                    if (timestampSec == dateStart)
                        timestampSec += bptm * 3600;

                    shapedOdds.deliveryDate = timestampSec;
                }
            }

            if(headerSet.orderDate != null && headerSet.orderDate.text != null && !TextUtils.isEmpty( headerSet.orderDate.text.text ))
            {
                Date date = DateUtils.parseTime(headerSet.orderDate.text.text );
                if(date != null) {
                    // Applies the same rule to the order date, but with a fixed shift of 72000
                    // seconds, which is 20 hours.
                    long timestampSec = date.getTime( ) / 1000;
                    long dateStart = DateUtils.getTimeStartTime( timestampSec * 1000 );
                    if (timestampSec == dateStart)
                        timestampSec += 72000;

                    shapedOdds.orderDate = timestampSec;
                }
            }

            // Order number and departments are copied as recognized text, whether empty or not.
            shapedOdds.orderNo = headerSet.orderNo.text.text;
            shapedOdds.departments = headerSet.departments.text.text;
            shapedOdds.dataSources = DataSources.PDF;


            for (DeliveryGrid.Row2 row : recognizedTable.rows) {
               ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem = row.toDeliveryItem( false );

                if(deliveryItem.isDeliveryConditionOk())
                    deliveryItemList.add(deliveryItem);
            }

            // Only orders with at least one accepted item are submitted.
            if(deliveryItemList.size() > 0) {
                shapedOdds.deliveryItemList = deliveryItemList;

                deliveryOrders.add(shapedOdds);
            }
        }

        if(deliveryOrders.isEmpty()){
            ToastUtils.showResource( R.string.zn_intelli_odd_pages );
            finish();
            return;
        }

        // A restored session is required before launching. A null holder logs the user out, and
        // this method returns without finishing the activity itself.
        ComposeResult detailHolder = MchKindRepository.restoreSession( LoadPdfActivity.this );
        if(detailHolder == null) {
            MchKindRepository.logout( this  );
            return;
        }

        ActivityBrief activityBrief = (ActivityBrief) detailHolder.first;
        SubShopInfo detailShopInfo = (SubShopInfo) detailHolder.second;

        IntelliRecognizeActivity.launch( self(), new IntelliRecognizePP( deliveryOrders ));
        finish();
    }

    /**
     * Dry run of the matching pass in buildRows over the same rows; it fills scratch rows but does
     * not set the selected or flagged fields itself. It returns false as soon as a row that
     * looksLikeItemRow leaves its goods name column without a word from its own lines. Otherwise
     * it returns true, including when no row qualifies.
     */
    private boolean hasUnmatchedGoodsName( List<Segment> textRowList, int startRowIndex, DeliveryGrid.ColumnSet candidate ){
        final List<CellGroup> columnMatchList = candidate.columns;

        int size = textRowList.size();

        for(int i = 0; i < size; i++){

            if(i < startRowIndex)
                continue;

            Segment textRow = textRowList.get( i );
            if(textRow.flagged)
                continue;

            List<TextLine> textBlockList = textRow.lines;
            DeliveryGrid.Row2 row = new DeliveryGrid.Row2();

            List<CellGroup> preemptiveList = new ArrayList <CellGroup>(  );

            for(int t = 0; t < textBlockList.size(); t++){
                TextLine textBlock = textBlockList.get( t );
                if(textBlock.selected)
                    continue;

                List<TextLine> availableBlocks = textBlock.splitWords();
                if(availableBlocks.size() <= 0)
                    continue;

                // Follows the same column rules as buildRows: the first position match wins, and
                // only the goods name column may take several words.
                for (TextLine pageBlock : availableBlocks) {
                    for(int z = 0; z < columnMatchList.size(); z++) {
                        final CellGroup columnMatch = columnMatchList.get( z );
                        if (!columnMatch.hasCenterCell())
                            continue;

                        if(preemptiveList.contains( columnMatch ) && columnMatch.centerCell.itemType != GridItemType.GoodsName)
                            continue;

                        pageBlock.computeBounds();
                        if (!columnMatch.matchesRow( pageBlock ))
                            continue;

                        CellProperties leftColumns = columnMatch.centerCell;
                        boolean addOk = GridColumn.addMeasuredCell( row, leftColumns.getItemType(), pageBlock, leftColumns.index);

                        if (addOk) {
                            if(!preemptiveList.contains( columnMatch ))
                                preemptiveList.add( columnMatch );
                        }
                        break;
                    }
                }
            }

            if(row.looksLikeItemRow()){
                row.updateBounds();
                for(int j = 0; j < columnMatchList.size(); j++) {
                    final CellGroup columnMatch = columnMatchList.get( j );
                    if (preemptiveList.contains( columnMatch ))
                        continue;

                    if (columnMatch.hasCenterCell()) {
                        CellProperties leftColumns = columnMatch.centerCell;
                        // Any goods name column that this row's own words did not fill decides the
                        // answer.
                        if(leftColumns.getItemType() == GridItemType.GoodsName) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Adds the chosen left/right matches to the row. Either entry may be null and is then skipped;
     * a missing array or one with fewer than two entries does nothing.
     */
    private void applyColumnPair( DeliveryGrid.Row2 row, ImportContext[] selectedPairs){
        if(selectedPairs == null || selectedPairs.length < 2)
            return;

        ImportContext topPair = selectedPairs[0];
        ImportContext bottomPair = selectedPairs[1];

        if(topPair != null) {
            TextLine pdfTextBlock = topPair.options;
            pdfTextBlock.setSelected( true ); //识别过的文本 无需二次识别
            GridColumn.addMeasuredCell( row, topPair.spec.getItemType(), pdfTextBlock, topPair.spec.index);
        }
        if(bottomPair != null) {
            TextLine pdfTextBlock = bottomPair.options;
            pdfTextBlock.setSelected( true );
            GridColumn.addMeasuredCell( row, bottomPair.spec.getItemType(), pdfTextBlock, bottomPair.spec.index);
        }
    }

    /**
     * True only for a pair with two entries that are both set.
     */
    private boolean hasBothColumns(ImportContext[] pairs) {
        return pairs != null && pairs.length >= 2 && pairs[0] != null && pairs[1] != null;
    }

    /**
     * True when at least one of the two entries is set.
     */
    private boolean hasAnyColumn(ImportContext[] pairs) {
        return pairs != null && pairs.length >= 2 && (pairs[0] != null || pairs[1] != null);
    }

    /**
     * Scores the two lines against the left and right specs in direct order and in swapped order
     * with scoreColumnMatch, and returns entries in the specs' [left, right] order. Full pairs
     * (total of 200 or more) beat partial ones (100 or more), and the direct order wins ties. For
     * example, direct scores of 100 and 0 total 100, while swapped scores of 110 and 100 total
     * 210, so the swapped pair is returned. Fewer than two lines, or no total reaching 100, gives
     * null.
     */
    private ImportContext[] pickColumnPair(CellProperties leftSpec, CellProperties rightSpec, TextLine[] textBlocks) {
        if(textBlocks == null || textBlocks.length < 2)
            return null;

        int[] directScores = new int[]{0, 0};
        int[] swappedScores = new int[]{0, 0};
        int direct = 0;
        int swapped = 0;
        if(textBlocks[0] != null){
            directScores[0] = scoreColumnMatch(leftSpec, textBlocks[0]);
            direct += directScores[0];
        }
        if(textBlocks[1] != null){
            directScores[1] = scoreColumnMatch(rightSpec, textBlocks[1]);
            direct += directScores[1];
        }
        if(textBlocks[0] != null){
            swappedScores[0] = scoreColumnMatch(rightSpec, textBlocks[0]);
            swapped += swappedScores[0];
        }
        if(textBlocks[1] != null){
            swappedScores[1] = scoreColumnMatch(leftSpec, textBlocks[1]);
            swapped += swappedScores[1];
        }
        if(direct >= 200 && swapped <= direct)
            return new ImportContext[]{new ImportContext(leftSpec, textBlocks[0]), new ImportContext(rightSpec, textBlocks[1])};
        if(swapped >= 200)
            return new ImportContext[]{new ImportContext(leftSpec, textBlocks[1]), new ImportContext(rightSpec, textBlocks[0])};
        // A partial pair keeps only the entries that scored 100 or more on their own; the other
        // slot is null.
        if(direct >= 100 && swapped <= direct)
            return new ImportContext[]{directScores[0] >= 100 ? new ImportContext(leftSpec, textBlocks[0]) : null, directScores[1] >= 100 ? new ImportContext(rightSpec, textBlocks[1]) : null};
        if(swapped >= 100)
            return new ImportContext[]{swappedScores[1] >= 100 ? new ImportContext(leftSpec, textBlocks[1]) : null, swappedScores[0] >= 100 ? new ImportContext(rightSpec, textBlocks[0]) : null};
        return null;
    }

    /**
     * 文本符合字段的内容格式得100分，税率字段含vat或%再加10分
     */
    public int scoreColumnMatch(CellProperties columnSpec, TextLine textBlock) {
        // A column type can reach at most 110 for one line, so a two-line pair scores at most 220.
        int score = 0;
        String regex = columnSpec.getItemType().getTextPattern();
        // An empty pattern counts as a match, so a column type with no text pattern scores 100 for
        // any line.
        if(TextUtils.isEmpty(regex) || textBlock.text.matches(regex)) {
            score += 100;
        }
        // The pattern is case-insensitive and searches the whole text, so a line containing "Vat"
        // or a percent sign anywhere earns the bonus.
        if(columnSpec.getItemType() == GridItemType.TaxRate && textBlock.text.matches("(?i)^[\\s\\S]*(?:vat|%)[\\s\\S]*$")) {
            score += 10;
        }
        return score;
    }

    /**
     * Same test as the 100-point part of scoreColumnMatch, returned as a boolean.
     */
    public boolean matchesTextPattern(CellProperties columnSpec, TextLine textBlock) {
        String regex = columnSpec.getItemType().getTextPattern();
        return TextUtils.isEmpty(regex) || textBlock.text.matches(regex);
    }

    /**
     * Finds a header value in three steps and stops at the first non-empty result: the first
     * capture group of the field pattern in the source line, then the next line in the same row,
     * then a suitably placed line in the next two rows. targetRow records which row supplied the
     * value. Leading whitespace and ASCII or full-width colons are then stripped, so " ：12345"
     * becomes "12345".
     */
    private String resolveValue(TextLine sourceCell, CellStyle2 fieldDef, int columnIndex, int rowIndex, List<TextLine> sameRowCells, List<Segment> allRows, AtomicInteger targetRow) {
        String value = sourceCell.text.replaceFirst(fieldDef.getPattern(), "$1");
        if(TextUtils.isEmpty(value)){
            int nextColumn = columnIndex + 1;
            if (nextColumn < sameRowCells.size()) {
                TextLine nextCell = sameRowCells.get(nextColumn);
                if (nextCell != null) {
                    value = nextCell.text;
                    if (!TextUtils.isEmpty(value)) {
                        targetRow.set(rowIndex);
                    }
                }
            }
        }
        if(TextUtils.isEmpty(value)){
            sourceCell.computeBounds();
            // Only the two rows below the label are searched; an index past the last row yields
            // null from findValueInRow.
            for(int searchRow = rowIndex + 1; searchRow <= rowIndex + 2; searchRow++) {
                value = findValueInRow(sourceCell, fieldDef, searchRow, allRows);
                if (!TextUtils.isEmpty(value)) {
                    targetRow.set(searchRow);
                    break;
                }
            }
        }
        if(value != null) {
            value = value.replaceFirst("^\\s*[:：]*\\s*", "");
        }
        return value;
    }

    /**
     * Same search as resolveValue, but the result keeps any leading colon or whitespace.
     */
    private String resolveValueAfter(TextLine sourceCell, CellStyle2 fieldDef, int columnIndex, int rowIndex, List<TextLine> sameRowCells, List<Segment> allRows, AtomicInteger targetRow) {
        String value = sourceCell.text.replaceFirst(fieldDef.getPattern(), "$1");
        if(TextUtils.isEmpty(value)){
            int nextColumn = columnIndex + 1;
            if (nextColumn < sameRowCells.size()) {
                TextLine nextCell = sameRowCells.get(nextColumn);
                if (nextCell != null) {
                    value = nextCell.text;
                    if (!TextUtils.isEmpty(value)) {
                        targetRow.set(rowIndex);
                    }
                }
            }
        }
        if(TextUtils.isEmpty(value)){
            sourceCell.computeBounds();
            for(int searchRow = rowIndex + 1; searchRow <= rowIndex + 2; searchRow++) {
                value = findValueInRow(sourceCell, fieldDef, searchRow, allRows);
                if (!TextUtils.isEmpty(value)) {
                    targetRow.set(searchRow);
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns the first line in the given row whose left edge, truncated to an int, is at least
     * the label's truncated left edge minus 1, and marks that line selected. For a label at 100.7
     * the cut-off is 99, so a line at 99.2 qualifies. The value is the first group of the item
     * type's text pattern. It relies on the caller having computed the label's bounds, and a row
     * index past the end gives null.
     */
    private String findValueInRow(TextLine sourceCell, CellStyle2 fieldDef, int rowIndex, List<Segment> allRows) {
        List<TextLine> row = rowIndex >= allRows.size() ? null : allRows.get(rowIndex).lines;
        if(row == null) {
            return null;
        }
        for (TextLine candidate : row) {
            candidate.computeBounds();
            if (candidate.getMinX().intValue() >= sourceCell.getMinX().intValue() - 1) {
                candidate.selected = true;
                return candidate.text.replaceFirst(fieldDef.itemType.getTextPattern(), "$1");
            }
        }
        return null;
    }

    /**
     * 在页面的文本行中查找最匹配的表头
     */
    private DeliveryGrid.ColumnSet findBestTable( List<Segment> textRowList, float tableBeginY, float tableEndY, List<GridItemType> requiredGoodsKinds) throws IllegalException {
        // Treats each row in turn as a possible column header row and keeps the best candidate
        // whose columns all receive bounds; it returns null when no row qualifies.
        DeliveryGrid.ColumnSet bestCandidate = null;

        for (int i = 0; i < textRowList.size(); i++) {
            Segment textRow = textRowList.get( i );
            List<TextLine> textBlocks = textRow.lines;

            // A fresh template of expected columns is built for each row, and recognizedCandidate
            // collects clones of those whose title pattern a line of this row matches.
            DeliveryGrid.ColumnSet expectedCandidate = new DeliveryGrid.ColumnSet( true );

            final DeliveryGrid.ColumnSet recognizedCandidate = new DeliveryGrid.ColumnSet( false );

            if(textBlocks.size() >= requiredGoodsKinds.size()) { //拒绝掉表格字段个数比识别的文本字段个数还多的情况
                for (int t = 0; t < textBlocks.size(); t++) {
                    TextLine pdfTextBlock = textBlocks.get( t );
                    // Each line matches at most one expected column, the first in template order;
                    // the clone takes the captured title text and the line's characters.
                    for (CellGroup columnMatch : expectedCandidate.columns) {
                        final String expectedText = columnMatch.centerCell.itemType.getTitlePattern();
                        if (!pdfTextBlock.text.matches(expectedText))
                            continue;

                        CellGroup wrapped = columnMatch.clone();

                        TextBlock titleLine = wrapped.centerCell.text;
                        titleLine.text = pdfTextBlock.text.replaceFirst(expectedText, "$1");
                        titleLine.chars = pdfTextBlock.chars;
                        titleLine.computeBounds();

                        wrapped.centerCell.width = titleLine.getMinX();
                        wrapped.centerCell.height = titleLine.getMaxX();
                        wrapped.centerCell.top = titleLine.getMaxY();
                        wrapped.centerCell.left = titleLine.getMinY();

                        recognizedCandidate.columns.add( wrapped );
                        break;
                    }
                }
            }

            if(recognizedCandidate.countKnownColumns() > 0) {
                //处理混淆项
                ArrayMap<GridItemType, List<CellGroup>> matchedMap = new ArrayMap<GridItemType, List<CellGroup>>();
                // Columns are grouped by getAnyType; a type claimed by two or more title lines is
                // ambiguous.
                for (CellGroup columnMatch : recognizedCandidate.columns){
                    GridItemType goodsKey = columnMatch.getAnyType();

                    List<CellGroup> list = matchedMap.get( goodsKey );
                    if(list == null) {
                        list = new ArrayList <CellGroup>(  );
                        matchedMap.put( goodsKey, list );
                    }

                    list.add( columnMatch );
                }
                for(Map.Entry<GridItemType, List<CellGroup>> entry : matchedMap.entrySet()) {
                    if(entry.getValue().size() < 2)
                        continue;

                    //处理混淆字段
                    final GridItemType goodsKey = entry.getKey();
                    final List<CellGroup> list = entry.getValue();

                    List<TitleConflictType.ConflictPair> pairList = TitleConflictType.getPairList( goodsKey );

                    List<TitleConflictType.ConflictPair> results = new ArrayList <TitleConflictType.ConflictPair>(  );
                    boolean allMatched = true;

                    // Each ambiguous column must match a distinct conflict pair pattern, which
                    // then sets its center cell's item type; a pair already used is skipped. If
                    // any column finds none, IllegalException aborts this page and with it the
                    // whole load.
                    for(CellGroup columnMatch : list){
                        boolean titleMatched = false;
                        CellProperties bestMatchLeftColumn = columnMatch.centerCell;

                        if(pairList != null){
                            for(TitleConflictType.ConflictPair titlePair : pairList){
                                if(results.contains(titlePair))
                                    continue;

                                if(bestMatchLeftColumn == null ||
                                        !bestMatchLeftColumn.text.text.matches(titlePair.pattern))
                                    continue;

                                bestMatchLeftColumn.itemType = titlePair.type;

                                results.add(titlePair);
                                titleMatched = true;
                                break;
                            }
                        }
                        if(!titleMatched) {
                            allMatched = false;
                            break;
                        }
                    }

                    if(!allMatched)
                        throw new IllegalException( getString( R.string.dataanalyse_err_unknowtype_notfound_specail, getString( R.string.desc_express_supported ) ) );
                }
            }

            // Missing types are filled in only when the known columns already cover the required
            // count.
            if(recognizedCandidate.countKnownColumns() >= requiredGoodsKinds.size()) {
                recognizedCandidate.updateBounds();
                //处理缺失字段的表格补集
                for(TitleLackType titleLackType : TitleLackType.values()){
                    if(recognizedCandidate.containsType(titleLackType.getItemType()))
                        continue;

                    // For each type still absent, the first lack pattern that builds a column
                    // wins. Relative patterns use CellGroup.buildAt with this row's index, and the
                    // others search this row's lines. A built column is added only if it has text.
                    CellGroup columnMatch = null;
                    for(TitleLackType.LackPattern titlePair : titleLackType.getPairList()){
                        if(titlePair instanceof TitleLackType.ShortLackPattern){
                            TitleLackType.ShortLackPattern relactivePair = (TitleLackType.ShortLackPattern) titlePair;
                            columnMatch = CellGroup.buildAt( recognizedCandidate, relactivePair, i, textRowList );
                            if(columnMatch == null)
                                continue;
                        }
                        else{
                            columnMatch = CellGroup.buildFromPattern( titlePair, textBlocks );
                            if(columnMatch == null)
                                continue;
                        }

                        break;
                    }

                    if(columnMatch != null && columnMatch.hasText()) {
                        recognizedCandidate.columns.add( columnMatch );
                    }
                }
            }

            //包含全部所需字段时视为表头
            if(recognizedCandidate.containsAllTypes( requiredGoodsKinds )) {
                // The row is flagged as soon as all required types are present, even if bounds
                // cannot be set below, so buildRows never reads it as an item.
                textRow.flagged = true;

                //按位置排列、编号
                recognizedCandidate.updateBounds();
                // After sorting with ScoreComparator, cells are numbered left, center, right
                // within each group and continue across groups. For example, a center-only group,
                // then a left-and-right group, then another center-only group get indexes 0, then
                // 1 and 2, then 3.
                Collections.sort(recognizedCandidate.columns, new CellGroup.ScoreComparator( ) );
                int index = 0;
                for (CellGroup columnMatch : recognizedCandidate.columns){
                    if(columnMatch.leftCell != null)
                        columnMatch.leftCell.index = index++;
                    if(columnMatch.centerCell != null)
                        columnMatch.centerCell.index = index++;
                    if(columnMatch.rightCell != null)
                        columnMatch.rightCell.index = index++;
                }

                // Bounds are first derived with fillUpTableBounds from the top of the body; if any
                // column is left without bounds, fillDownTableBounds is tried from the bottom.
                DeliveryGrid.ColumnSet betterCandidate = fillUpTableBounds( recognizedCandidate, tableBeginY );
                if(betterCandidate == null || !betterCandidate.hasBoundsForAll()) {
                    betterCandidate = fillDownTableBounds( recognizedCandidate, tableEndY );
                }

                if(betterCandidate != null && betterCandidate.hasBoundsForAll()) {
                    // variant stores the header row index, from which analyzePage starts reading
                    // items.
                    betterCandidate.variant = i;
                    // A later header row replaces the current best only if it lies at most 2 rows
                    // below it and either has more known columns, or has as many and is not worse
                    // on required columns. For example, with the best at row 5 with 6 columns, a
                    // row-7 candidate with 7 columns replaces it, but a row-8 candidate cannot.
                    if (bestCandidate == null){
                        bestCandidate = betterCandidate;
                    }
                    else if(betterCandidate.variant - bestCandidate.variant <= 2 &&
                            ( bestCandidate.countKnownColumns() < betterCandidate.countKnownColumns() ||
                                    ( bestCandidate.countKnownColumns() == betterCandidate.countKnownColumns() && (!bestCandidate.hasRequiredColumns() || betterCandidate.hasRequiredColumns() ) ) )
                            )
                        bestCandidate = betterCandidate;
                }
            }
        }

        if(bestCandidate != null) {
            return bestCandidate;
        }

        return null;
    }

    /**
     * Reads one page's header and uses the predecessor's header when this one lacks order
     * identity. Only with an identified order does it look for a column header row, falling back
     * to the carried layout, and build rows. Without any layout the grid is returned with no rows
     * set here.
     */
    private DeliveryGrid analyzePage(Section pdfPage, DeliveryGrid.Header headerSetPredecessor, DeliveryGrid.ColumnSet bestTablePredecessor) throws IllegalException {
        DeliveryGrid table = new DeliveryGrid();

        List<Segment> textRowList = pdfPage.segments;

        final DeliveryGrid.Header recognizedHeaderSet = recognizeHeaders( textRowList );

        table.header = ( recognizedHeaderSet.hasOrderIdentity() || headerSetPredecessor == null ) ?
                recognizedHeaderSet : headerSetPredecessor;

        if(table.header.hasOrderIdentity()) {

            DeliveryGrid.ColumnSet bestTable = findBestTable( textRowList, pdfPage.top, pdfPage.bottom, GridItemType.deliveryTypes);
            // A page without its own header row reuses the carried layout, which is still null
            // until some earlier page supplied one.
            table.columns = bestTable == null ? bestTablePredecessor : bestTable;

            DeliveryGrid.ColumnSet expectedCandidate = table.columns;

            if (expectedCandidate == null) {
                return table;
            }

            // For example, a header found on row 3 gives items from row 4, while a carried layout
            // marked defaultsApplied starts at row 0.
            int startRow = expectedCandidate.defaultsApplied ? 0 : expectedCandidate.variant + 1;
            table.rows = buildRows(textRowList, startRow, table.columns);
        }

        return table;
    }

    /**
     * Works on a clone from the rightmost column to the left. Each column's threshold becomes its
     * getMainValue, and its offset becomes the threshold of the column to its right, or tableEndY
     * for the last column. The loop stops at the first column left without both values.
     */
    private DeliveryGrid.ColumnSet fillDownTableBounds(DeliveryGrid.ColumnSet bestTable, float tableEndY ) {
        DeliveryGrid.ColumnSet resultCandidate = null;

        resultCandidate = bestTable.clone( );

        int size = resultCandidate.columns.size();
        for(int i = size - 1; i >= 0; i--){
            CellGroup rightColumn = i + 1 < size ? resultCandidate.columns.get(i + 1) : null;

            CellGroup currentColumn = resultCandidate.columns.get(i);
            Float _scanRectTop = currentColumn.getMainValue();
            float scanRectBottom = rightColumn == null ? tableEndY : rightColumn.getThreshold().floatValue();

            if(_scanRectTop != null) {
                currentColumn.threshold = _scanRectTop;
                currentColumn.offset = scanRectBottom;
            }

            if(currentColumn.threshold == null || currentColumn.offset == null)
                break;
        }

        return resultCandidate;
    }

    //left to right direction
    private DeliveryGrid.ColumnSet fillUpTableBounds(DeliveryGrid.ColumnSet bestTable, float tableBeginY ) {
        // Works on a clone from left to right. Each column's threshold becomes the previous
        // column's offset (tableBeginY for the first column), and its offset becomes its max value
        // widened by the same gap. A negative gap means overlap, and the boundary then moves to
        // the midpoint between the previous column's max value and this column's min value, also
        // updating the previous column's offset. A column left without both bounds stops the loop.
        DeliveryGrid.ColumnSet resultCandidate = null;

        resultCandidate = bestTable.clone( );

        int size = resultCandidate.columns.size();
        for(int i = 0; i < size; i++){
            CellGroup leftColumn = i - 1 >= 0 ? resultCandidate.columns.get(i - 1) : null;

            CellGroup currentColumn = resultCandidate.columns.get(i);
            Float _scanRectTop = currentColumn.getMinValue();
            Float minlen = currentColumn.getMaxValue();

            float scanRectBottom = leftColumn == null ? tableBeginY : leftColumn.getOffset();

            if(_scanRectTop != null && minlen != null) {

                float offset = MathUtils.subtractFloats(_scanRectTop, scanRectBottom);

                // Taken together, the two tests accept any gap that is not below -4.
                if(offset >= -4 || Math.abs(offset) <= 4f) {
                    if(offset < 0){
                        // For example, with a previous max of 100 and offset of 103, and this
                        // column's min of 101 and max of 130, the gap 101-103 is -2. Half of
                        // 101-100 is 0.5, so the boundary becomes 100.5, the previous offset
                        // becomes 100.5, and this column spans 100.5 to 130.5.
                        scanRectBottom = leftColumn == null ? tableBeginY : leftColumn.getMaxValue(); //recover predecessor column

                        float correctSpace = MathUtils.subtractFloats(_scanRectTop, scanRectBottom);

                        offset = (float) MathUtils.divide2(correctSpace, 2.0);
                        scanRectBottom = MathUtils.addFloats(scanRectBottom, offset);

                        if(leftColumn != null){ //recover predecessor column
                            leftColumn.offset = scanRectBottom;
                        }
                    }

                    // For a positive gap, the same amount is added past the max: a boundary of 90
                    // with a min of 100 and a max of 130 gives a gap of 10 and an offset of 140.
                    float scanRectTop = MathUtils.addFloats(minlen, offset);

                    currentColumn.threshold = scanRectBottom;
                    currentColumn.offset = scanRectTop;
                }
            }

            if(currentColumn.threshold == null || currentColumn.offset == null)
                break;
        }

        return resultCandidate;
    }

    /**
     * Finds each page's body bounds as the smallest Y among first characters and the largest Y
     * among last characters of its lines. The last row, page-number footers and dates in the first
     * row are left out. top is the chosen first character's Y, and bottom is the last character's
     * Y plus its height. Pages with no qualifying text are removed, and an empty result throws
     * EmptyException.
     */
    private void validatePages(List<Section> pdfPageList) throws EmptyException {
        //计算每页正文的上下边界，跳过页码和页头日期
        for(Section pdfPage : pdfPageList){

            for (int i = 0; i < pdfPage.segments.size(); i++){
                // The last row of each page is never counted toward the bounds.
                if (i == pdfPage.segments.size() - 1)
                    continue;

                Segment textRow = pdfPage.segments.get( i);

                Iterator<TextLine> it = textRow.lines.iterator();
                while(it.hasNext()){
                    TextLine pdfTextBlock = it.next();

                    //check page footer
                    if(pdfTextBlock.text.matches( "^\\s*[Pp][Aa][Gg][Ee]\\s*\\d+\\s*(?:[Oo][Ff]|/)\\s*\\d+\\s*$" ) ||
                            pdfTextBlock.text.matches( "^\\s*Page\\s*\\d+\\s*of\\s*\\d+\\s*$" )){
                        // Lines such as "Page 2 of 5" or "page 2/5" are skipped as footers.
                        continue;
                    }

                    //首行中的日期视为页头
                    if(i == 0 && DateUtils.determineDateFormat( pdfTextBlock.text ) != null)
                        continue;

                    List<TextPosition> locators = pdfTextBlock.chars;
                    if(locators == null || locators.size() <= 0)
                        continue;

                    TextPosition firstLocator = locators.get( 0 );
                    TextPosition lastLocator = locators.get( locators.size() - 1 );

                    // Compares first characters for the top and last characters for the bottom,
                    // keeping the smaller and the larger Y.
                    if(pdfPage.firstElement == null || pdfPage.firstElement.getY() > firstLocator.getY())
                        pdfPage.firstElement = firstLocator;

                    if(pdfPage.lastElement == null || pdfPage.lastElement.getY() < lastLocator.getY())
                        pdfPage.lastElement = lastLocator;
                }
            }

            if(pdfPage.firstElement != null && pdfPage.lastElement != null){
                pdfPage.top = pdfPage.firstElement.getY();
                pdfPage.bottom = pdfPage.lastElement.getY() + pdfPage.lastElement.getHeight();
            }
        }

        //舍弃没有正文边界的page
        for (Iterator<Section> it = pdfPageList.iterator(); it.hasNext();) {
            Section pdfPage = it.next();

            // A page has both bounds or neither, so this drops the pages where no text qualified.
            if(pdfPage.firstElement == null || pdfPage.lastElement == null)
                it.remove();
        }
        if(pdfPageList.isEmpty())
            throw new EmptyException( getString( R.string.dataanalyse_err_parse, 4 ) );
    }

}
