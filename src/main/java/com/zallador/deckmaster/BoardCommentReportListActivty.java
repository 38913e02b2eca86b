/*
 * Moderation screen listing reported comments: it adds its layout to the base container, shows an
 * action bar with an up arrow, and binds a paging list to the comment report endpoint. Each row
 * shows the report and post numbers, the comment number, the reporter, a localized date and the
 * reported comment text, and tapping a row opens the detail screen for that row's board_idx.
 */
package com.zallador.deckmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallador.data.ProjectData;
import com.zallador.listview.PagingListView;
import com.zallador.parser.BaseParser;
import com.zallador.utility.BaseUtility;
import com.zallador.utility.ConvertUtility;

public class BoardCommentReportListActivty extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(BoardCommentReportListActivty.this);
        View view = inflater.inflate(R.layout.activity_board_comment_report_list, null);
        LinearLayout container = getContainer();
        // The view goes into the base layout's container instead of replacing the content view, so
        // the shared base layout stays in place.
        container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        initActionBar();
        initData();
    }

    /**
     * 액션바 설정하기
     */
    private void initActionBar() {
        // The action bar is used without a null check, so this screen needs a theme that provides
        // one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("게시물 댓글 신고 리스트");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up arrow just finishes, returning to whichever screen opened this one.
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 데이터 초기화
     */
    private void initData() {
        // The same endpoint style as the post report list, with mode=comment_report.
        String szParams = "mode=comment_report";
        // ProjectData.getBaseUrl combines the JSP name and the mode parameter into the request
        // URL.
        String szUrl = ProjectData.getBaseUrl(this, "board_comment_report_list.jsp", szParams);

        PagingListView lvBoardCommentReport = (PagingListView)findViewById(R.id.lvBoardCommentReport);
        // PagingListView calls onCustomGetView per row with the parser holding the loaded items,
        // so each field is read from it by row index.
        lvBoardCommentReport.setBaseListViewListener(new PagingListView.OnBaseListViewListener() {
            @Override
            public View onCustomGetView(final int nPosition, View _convertView, ViewGroup _parent, final BaseParser _parser) {
                // Cells are recycled: a new one is inflated only when none is passed in, so every
                // field below is set again for each position.
                if(_convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(BoardCommentReportListActivty.this);
                    _convertView = inflater.inflate(R.layout.list_cell_board_report_list, null);
                }

                LinearLayout llBoard = (LinearLayout)_convertView.findViewById(R.id.llBoard);

                // Even rows get list_a and odd rows list_b, e.g. positions 0, 2 and 4 share one
                // background.
                if(nPosition % 2 == 0) {
                    llBoard.setBackgroundResource(R.drawable.list_a);
                } else {
                    llBoard.setBackgroundResource(R.drawable.list_b);
                }

                // Builds one block of text per report, with the localized creation date and the
                // reported comment's contents after a blank line.
                String szContents = "신고 번호 : " + _parser.getArrayItemValue(nPosition, "idx") + " // " + "게시판 번호 : " + _parser.getArrayItemValue(nPosition, "board_idx") + "\n";
                szContents = szContents + "댓글 번호 : " + _parser.getArrayItemValue(nPosition, "comment_idx") + "\n";
                szContents = szContents + "신고자 : " + _parser.getArrayItemValue(nPosition, "hs_nickname") + " // " + "신고 날짜 : " + ConvertUtility.convertLocalDate(BoardCommentReportListActivty.this, _parser.getArrayItemValue(nPosition, "created")) + "\n\n";
                szContents = szContents + "신고한 댓글 내용 : " + _parser.getArrayItemValue(nPosition, "comment_contents");

                TextView tvContents = (TextView)_convertView.findViewById(R.id.tvContents);
                tvContents.setText(szContents);

                // 게시판 디테일로 이동
                llBoard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is replaced on every bind, so a recycled cell opens the
                        // item for its current position; it passes board_idx, not comment_idx, so
                        // the post's detail opens.
                        Intent intent = new Intent(BoardCommentReportListActivty.this, BoardDetailActivity.class);
                        intent.putExtra("edata_board_idx", BaseUtility.isNull(_parser.getArrayItemValue(nPosition, "board_idx")));
                        startActivity(intent);
                    }
                });

                return _convertView;
            }

            @Override
            public void onRequestDataComplete(int status, BaseParser _parser) {

            }
        });

        // The request is sent only after the listener is set, so the first loaded rows already
        // bind through it.
        lvBoardCommentReport.requestData(szUrl);
    }
}
