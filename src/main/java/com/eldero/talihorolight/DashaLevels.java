/*
 * Builds a four-level nested expandable list from a tree of DashaData entries, each with a name,
 * start and end Julian days and an optional subDasha array. getDashaUpdatedView inflates the
 * layout, stores the current Julian day in todayJulian, probes the tree depth with getLevel and
 * installs the mahaDasha adapter. Each expanded group there holds a CustExpListview run by
 * antarDasha, whose child rows hold pratyantarDasha lists, whose child rows hold sookshmaDasha
 * lists of plain leaf rows. All adapters are inner classes reading the shared outer fields, and
 * any row whose period contains the current moment gets a DARKPINK background with white text.
 * setLayouts and setIndicator only take effect if called before getDashaUpdatedView.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldero.talihorolight.ephsrc.SweDate;

import java.util.Calendar;

class DashaLevels {
    Context context;
    /**
     * Set by getLevel and never cleared anywhere in this class, so once one tree is deep enough
     * every later CustExpListview from this object measures with a fixed height.
     */
    private boolean HIGH_LEVELS=false;
    /**
     * Current moment as a Julian day, refreshed only by getDashaUpdatedView; every adapter
     * compares each row's start and end against it.
     */
    private double todayJulian;
    /**
     * Resource ids shared by all adapters and by getDashaUpdatedView; setLayouts replaces all of
     * them except noteTV.
     */
    private int textViewLayout4Exp= R.layout.explv_content,expTVDasha= R.id.expTV1,expTVDate= R.id.expTV2,expLayout= R.layout.explistview, expListView= R.id.expandableListView, noteTV= R.id.dashaNote;
    /**
     * Read only for the top-level list; nested lists choose their arrow from the data instead.
     */
    private boolean indicator=true;

    /**
     * Turns Julian days into the date text shown on every row through JDE2date.
     */
    private Utilities utilities;
    DashaLevels(Context ctx){
        utilities=new Utilities(ctx);
        context=ctx;
    }
    /**
     * Only affects views built by later calls to getDashaUpdatedView.
     */
    void setIndicator(boolean indicator){
        this.indicator=indicator;}
    /**
     * Replaces the row layout, the two row TextView ids, the outer layout and the top list id;
     * rows already inflated keep their old layout.
     */
    void setLayouts(int TV4exp, int EXPTVDASHA,int EXPDATE,int explayout,int explv){
        textViewLayout4Exp=TV4exp;
        expTVDasha=EXPTVDASHA;
        expTVDate=EXPDATE;
        expLayout=explayout;
        expListView=explv;
    }

    /**
     * Follows only the first entry of each level, one call per level. Trace: called with 0 on the
     * top array gives level 1; it recurses while [0].subDasha[0] exists, giving 2, then 3, and the
     * call on top[0].subDasha[0].subDasha[0].subDasha sees level 4 and sets HIGH_LEVELS. The array
     * must be non-empty with a non-null first entry, or indexing throws.
     */
    void getLevel(DashaData[] somedashas, int level){
        level++;
        // Once the flag is set, the next call returns here, so the walk ends one call past depth
        // 4.
        if(HIGH_LEVELS){return;}
        if(level > 3){
            HIGH_LEVELS=true;
        }
        if(somedashas[0].subDasha!=null) {
            if(somedashas[0].subDasha[0]!=null)
                getLevel(somedashas[0].subDasha, level); //recursion stops if level>3 to get General(false) or Height adjusted(true) Expandable ListViews
        }
    }
    /**
     * Builds a new view tree on each call; when highlightDashaPeriod is non-null it is shown in
     * the note view, otherwise the note is hidden if the layout has one.
     */
    View getDashaUpdatedView(String highlightDashaPeriod, final DashaData[] sideralDashas){

        View yDashaview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(expLayout, null);

        // This branch calls tv without a null check, so a non-null note needs a layout that
        // contains the noteTV view.
        if(highlightDashaPeriod!=null){
            TextView tv = yDashaview.findViewById(noteTV);
            tv.setText(highlightDashaPeriod);
            tv.setVisibility(View.VISIBLE);
        }
        else{
            TextView tv=yDashaview.findViewById(noteTV);
            if(tv!=null)
                tv.setVisibility(View.GONE);
        }
        // Uses the device's default time zone, so the highlighted period follows local clock time.
        Calendar rightnow = Calendar.getInstance();  //Get julian date of personal now
        // Calendar months run 0 to 11, hence the +1; the hour argument is decimal, e.g. 14:30:36
        // gives 14 + 30/60 + 36/3600 = 14.51.
        todayJulian=new SweDate(rightnow.get(Calendar.YEAR), rightnow.get(Calendar.MONTH)+1, rightnow.get(Calendar.DATE), rightnow.get(Calendar.HOUR_OF_DAY)+rightnow.get(Calendar.MINUTE)/60.0+rightnow.get(Calendar.SECOND)/3600.0).getJulDay();

        // Runs before the adapter is set, so HIGH_LEVELS is decided before any nested list is
        // measured.
        getLevel(sideralDashas, 0);
        final ExpandableListView exp = yDashaview.findViewById(expListView);
        // The expand_collapse drawable supplies the arrow; null removes it entirely.
        if(indicator){
            exp.setGroupIndicator(ContextCompat.getDrawable(context, R.drawable.expand_collapse));
        }else exp.setGroupIndicator(null);
        // A one-element array lets the anonymous listener update it. Example: expanding group 0
        // then group 2 collapses 0 and stores 2, so at most one top-level group stays open.
        final int[] last = {-1};   //-1 scalar
        exp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                //collapse the previously expanded group
                if(last[0] !=-1 && groupPosition != last[0]) exp.collapseGroup(last[0]);
                last[0] = groupPosition;
            }
        });
        // The adapter takes its own copy of the array slots; the DashaData objects themselves are
        // shared.
        mahaDasha adapter = new mahaDasha(sideralDashas);
        exp.setAdapter(adapter);
        // Returns false, leaving the long press unconsumed; cg and cc are the pressed group and
        // child, cc being -1 on a group row.
        exp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                long pack = exp.getExpandableListPosition(pos);
                int cg = ExpandableListView.getPackedPositionGroup(pack);
                int cc = ExpandableListView.getPackedPositionChild(pack);


                return false;
            }
        });


       return yDashaview;
    }


    /**
     * Deepest adapter: groups are the entries of its array and children are the entries of each
     * group's subDasha, drawn as plain rows rather than another nested list. prefix holds the
     * slash-joined ancestor names, so with prefix A/B/C a group named D reads A/B/C/D and its
     * child E reads A/B/C/D/E.
     */
    private class sookshmaDasha extends BaseExpandableListAdapter {
        String prefix;
        DashaData[] dasha;
        ViewHolder holder;

        sookshmaDasha(String pre, DashaData[] yDashas){
            // Copies references only, so later writes to the caller's array slots don't reach this
            // adapter.
            dasha=new DashaData[yDashas.length];
            System.arraycopy(yDashas, 0, dasha, 0, yDashas.length);

            prefix=pre;
        }
        /**
         * Returns the index, not data; rows are bound directly from dasha.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Inflates a row only when none is offered for reuse; a reused row brings its ViewHolder
         * through its tag, so binding below must reset every color it may have changed.
         */
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewLayout4Exp, parent, false);
                holder = new ViewHolder();

                holder.planet = convertView.findViewById(expTVDasha);
                holder.end = convertView.findViewById(expTVDate);
                holder.planet.setTextColor(Color.BLACK);
                holder.planet.setTypeface(null, Typeface.BOLD);
                // Leaf rows get a smaller left text padding (dp3*11) than group rows at the other
                // levels (dp3*12).
                holder.planet.setPadding((int) context.getResources().getDimension(R.dimen.dp3)*11,(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2));

                holder.end.setTextColor(Color.BLACK);
                holder.end.setPadding((int)context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int)context.getResources().getDimension(R.dimen.dp3)*5,(int)context.getResources().getDimension(R.dimen.dp2));
                // Indents the whole leaf row by dp3*5 so it sits under its group.
                convertView.setPadding((int) context.getResources().getDimension(R.dimen.dp3)*5,0,0,0);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.planet.setText(prefix+"/"+dasha[groupPosition].name+"/"+dasha[groupPosition].subDasha[childPosition].name);
            holder.end.setText(utilities.JDE2date(dasha[groupPosition].subDasha[childPosition].start)+"\nto\n"+ utilities.JDE2date(dasha[groupPosition].subDasha[childPosition].end));
            // The interval is half-open: a period ending exactly at todayJulian isn't highlighted
            // while the one starting there is, so two adjacent periods never both light up.
            if(dasha[groupPosition].subDasha[childPosition].start <= todayJulian && dasha[groupPosition].subDasha[childPosition].end > todayJulian){
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.DARKPINK));
                holder.planet.setTextColor(Color.WHITE);
                holder.end.setTextColor(Color.WHITE);
            } else{
                // A recycled row may still carry the highlight, so the normal colors are restored
                // explicitly.
                convertView.setBackgroundColor(Color.TRANSPARENT);
                holder.planet.setTextColor(Color.BLACK);
                holder.end.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        /**
         * Returns the full subDasha length; an array whose first slot is null counts as having no
         * children.
         */
        public int getChildrenCount(int groupPosition) {
            if(dasha[groupPosition].subDasha!=null) {
                if (dasha[groupPosition].subDasha[0] != null)
                    return dasha[groupPosition].subDasha.length;
            }
            return 0;
        }

        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return dasha.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group rows use BROWN text, set at inflate time and again on every bind so recycled rows
         * lose the highlight.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewLayout4Exp, parent, false);
                holder = new ViewHolder();

                holder.planet = convertView.findViewById(expTVDasha);
                holder.end = convertView.findViewById(expTVDate);
                holder.planet.setTextColor(ContextCompat.getColor(context, R.color.BROWN));
                holder.planet.setTypeface(null, Typeface.BOLD);
                holder.planet.setPadding((int) context.getResources().getDimension(R.dimen.dp3)*11,(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2));

                holder.end.setTextColor(ContextCompat.getColor(context, R.color.BROWN));
                holder.end.setPadding((int)context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int)context.getResources().getDimension(R.dimen.dp3)*5,(int)context.getResources().getDimension(R.dimen.dp2));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.planet.setText(prefix+"/"+dasha[groupPosition].name);
            holder.end.setText(utilities.JDE2date(dasha[groupPosition].start)+"\nto\n"+ utilities.JDE2date(dasha[groupPosition].end));
            if(dasha[groupPosition].start <= todayJulian && dasha[groupPosition].end  > todayJulian){
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.DARKPINK));
                holder.planet.setTextColor(Color.WHITE);
                holder.end.setTextColor(Color.WHITE);
            }
            else{
                convertView.setBackgroundColor(Color.TRANSPARENT);
                holder.planet.setTextColor(ContextCompat.getColor(context, R.color.BROWN));
                holder.end.setTextColor(ContextCompat.getColor(context, R.color.BROWN));
            }

            return convertView;
        }

        /**
         * Ids are positions, which stay valid because the adapter's array is fixed after
         * construction.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }

    /**
     * Third level: group rows show prefix/name, and each group with children gets one child row
     * that holds a whole sookshmaDasha list.
     */
    private class pratyantarDasha extends BaseExpandableListAdapter {
        int groupPosition; // group whose child list was built last, read by the long-click listener
        String prefix;
        DashaData[] dasha;
        ViewHolder holder;

        pratyantarDasha(String pre, DashaData[] yDashas){
            dasha=new DashaData[yDashas.length];
            System.arraycopy(yDashas, 0, dasha, 0, yDashas.length);

            prefix=pre;
        }
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * A new CustExpListview is built on every call and convertView isn't reused, so the nested
         * list's expansion memory starts over at -1 whenever the row is rebuilt.
         */
        public View getChildView(int pdGpPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final CustExpListview sookshmadasha = new CustExpListview(context);
            if(dasha[pdGpPosition].subDasha!=null){
                if(dasha[pdGpPosition].subDasha[0]!=null){
                    // The prefix grows by this group's name, e.g. A/B becomes A/B/C for the
                    // sookshma rows.
                    sookshmadasha.setAdapter(new sookshmaDasha(prefix + "/" + dasha[pdGpPosition].name, dasha[pdGpPosition].subDasha));
                    // Shows the arrow only when the next level has data. The check after the
                    // long-click listener also clears it when that level's first entry is null.
                    if(dasha[pdGpPosition].subDasha[0].subDasha!=null)
                        sookshmadasha.setGroupIndicator(ContextCompat.getDrawable(context, R.drawable.expand_collapse));
                    else
                        sookshmadasha.setGroupIndicator(null);
                    // Same one-open-group rule as the top list, kept separately for this nested
                    // list.
                    final int[] last = {-1};   //-1 scalar
                    sookshmadasha.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            //collapse the previously expanded group
                            if(last[0] !=-1 && groupPosition != last[0]) sookshmadasha.collapseGroup(last[0]);
                            last[0] = groupPosition;
                        }
                    });
                    // Written before the listener is attached, since the listener reads this field
                    // rather than pdGpPosition when the press happens.
                    groupPosition = pdGpPosition;
                    sookshmadasha.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                            long pack = sookshmadasha.getExpandableListPosition(pos);
                            int cg = ExpandableListView.getPackedPositionGroup(pack);
                            int cc = ExpandableListView.getPackedPositionChild(pack);
                            String dashaSelected;
                            // cc is -1 when a group of the nested list was pressed; then the path
                            // ends at that group's name, otherwise the child's name is appended
                            // too.
                            if(cc==-1)
                                dashaSelected=prefix+"/"+dasha[groupPosition].name+"/"+dasha[groupPosition].subDasha[cg].name;
                            else
                                dashaSelected=prefix+"/"+dasha[groupPosition].name+"/"+dasha[groupPosition].subDasha[cg].name+"/"+dasha[groupPosition].subDasha[cg].subDasha[cc].name;


                            return false;
                        }
                    });
                    if(dasha[pdGpPosition].subDasha[0].subDasha==null || dasha[pdGpPosition].subDasha[0].subDasha[0]==null)
                        sookshmadasha.setGroupIndicator(null);

                    // Indents the nested list by dp2*5 relative to its parent row.
                    sookshmadasha.setPadding((int)context.getResources().getDimension(R.dimen.dp2)*5,0,0,0);
                    return sookshmadasha;
                }
            }
            // Reached only when there is no usable next level, the same case in which
            // getChildrenCount reports zero children.
            return convertView;
        }

        /**
         * One child row only, because that row is the whole nested sookshmaDasha list.
         */
        public int getChildrenCount(int groupPosition) {
            if(dasha[groupPosition].subDasha!=null) {
                if (dasha[groupPosition].subDasha[0] != null)
                    return 1;
            }
            return 0;
        }

        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return dasha.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group rows use BloodRed text, reset on each bind after any highlight.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewLayout4Exp, parent, false);
                holder = new ViewHolder();

                holder.planet = convertView.findViewById(expTVDasha);
                holder.end = convertView.findViewById(expTVDate);
                holder.planet.setTextColor(ContextCompat.getColor(context, R.color.BloodRed));
                holder.planet.setTypeface(null, Typeface.BOLD);
                holder.planet.setPadding((int) context.getResources().getDimension(R.dimen.dp3)*12,(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2));
                holder.end.setTextColor(ContextCompat.getColor(context, R.color.BloodRed));
                holder.end.setPadding((int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int)context.getResources().getDimension(R.dimen.dp3)*5,(int)context.getResources().getDimension(R.dimen.dp2));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.planet.setText(prefix+"/"+dasha[groupPosition].name);
            holder.end.setText(utilities.JDE2date(dasha[groupPosition].start)+"\nto\n"+ utilities.JDE2date(dasha[groupPosition].end));
            if(dasha[groupPosition].start <= todayJulian && dasha[groupPosition].end > todayJulian){
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.DARKPINK));
                holder.planet.setTextColor(Color.WHITE);
                holder.end.setTextColor(Color.WHITE);
            }
            else {
                holder.planet.setTextColor( ContextCompat.getColor(context, R.color.BloodRed));
                holder.end.setTextColor( ContextCompat.getColor(context, R.color.BloodRed));
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }


            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }
    /**
     * Second level: group rows show prefix/name, where prefix is the top entry's name, and each
     * group with children gets one child row holding a pratyantarDasha list.
     */
    private class antarDasha extends BaseExpandableListAdapter {
        int groupPosition; // group whose child list was built last, read by the long-click listener
        String prefix;
        DashaData[] dasha;
        ViewHolder holder;

        antarDasha(String pre, DashaData[] yDashas){
            dasha=new DashaData[yDashas.length];
            System.arraycopy(yDashas, 0, dasha, 0, yDashas.length);

            prefix=pre;
        }
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Like the third level, this builds a fresh nested list on every call and ignores
         * convertView.
         */
        public View getChildView(int abGpPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final CustExpListview pratyantardasha = new CustExpListview(context);
            if(dasha[abGpPosition].subDasha!=null){
                if (dasha[abGpPosition].subDasha[0] != null) {
                    // Provisional arrow choice; the check after the long-click listener clears it
                    // when the grandchild array's first slot is null.
                    if(dasha[abGpPosition].subDasha[0].subDasha!=null)
                        pratyantardasha.setGroupIndicator(ContextCompat.getDrawable(context, R.drawable.expand_collapse));
                    else
                        pratyantardasha.setGroupIndicator(null);

                    // Indents by dp2*10, twice the indent the top level gives its antarDasha list.
                    pratyantardasha.setPadding((int)context.getResources().getDimension(R.dimen.dp2)*10,0,0,0);
                    final int[] last = {-1};   //-1 scalar
                    pratyantardasha.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            //collapse the previously expanded group
                            if(last[0] !=-1 && groupPosition != last[0]) pratyantardasha.collapseGroup(last[0]);
                            last[0] = groupPosition;
                        }
                    });
                    // Stored before the listener is attached, since the listener reads this field
                    // when the press happens.
                    groupPosition = abGpPosition;

                    // Prefix grows by this group's name, e.g. A becomes A/B, so the third-level
                    // rows read A/B/C.
                    pratyantardasha.setAdapter(new pratyantarDasha(prefix + "/" + dasha[abGpPosition].name, dasha[abGpPosition].subDasha));

                    pratyantardasha.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                            long pack = pratyantardasha.getExpandableListPosition(pos);
                            int cg = ExpandableListView.getPackedPositionGroup(pack);
                            int cc = ExpandableListView.getPackedPositionChild(pack);
                            String dashaSelected;
                            // A path is built only for group rows (cc == -1); a child press leaves
                            // dashaSelected unset.
                            if(cc==-1)
                                dashaSelected=prefix+"/"+dasha[groupPosition].name+"/"+dasha[groupPosition].subDasha[cg].name;


                            return false;
                        }
                    });
                    // This later check wins over the one above when the grandchild array exists
                    // but its first slot is null.
                    if(dasha[abGpPosition].subDasha[0].subDasha==null || dasha[abGpPosition].subDasha[0].subDasha[0]==null)
                        pratyantardasha.setGroupIndicator(null);

                    return pratyantardasha;
                }
            }
            return convertView;
        }

        /**
         * One child row only, the nested pratyantarDasha list, and only when subDasha has a filled
         * first slot.
         */
        public int getChildrenCount(int groupPosition) {
            if(dasha[groupPosition].subDasha!=null) {
                if (dasha[groupPosition].subDasha[0] != null)
                    return 1;
            }
            return 0;
        }

        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return dasha.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group rows use DARKBLUE text, reset on each bind after any highlight.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewLayout4Exp, parent, false);
                holder = new ViewHolder();

                holder.planet = convertView.findViewById(expTVDasha);
                holder.end = convertView.findViewById(expTVDate);
                holder.planet.setTextColor(ContextCompat.getColor(context, R.color.DARKBLUE));
                holder.planet.setTypeface(null, Typeface.BOLD);
                holder.planet.setPadding((int) context.getResources().getDimension(R.dimen.dp3)*12,(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2));
                holder.end.setTextColor(ContextCompat.getColor(context, R.color.DARKBLUE));
                holder.end.setPadding((int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int)context.getResources().getDimension(R.dimen.dp3)*5,(int)context.getResources().getDimension(R.dimen.dp2));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.planet.setText(prefix+"/"+dasha[groupPosition].name);
            holder.end.setText(utilities.JDE2date(dasha[groupPosition].start)+"\nto\n"+ utilities.JDE2date(dasha[groupPosition].end));
            if(dasha[groupPosition].start <= todayJulian && dasha[groupPosition].end > todayJulian){
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.DARKPINK));

                holder.planet.setTextColor(Color.WHITE);
                holder.end.setTextColor(Color.WHITE);
            }
            else{
                holder.planet.setTextColor( ContextCompat.getColor(context, R.color.DARKBLUE));
                holder.end.setTextColor( ContextCompat.getColor(context, R.color.DARKBLUE));
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }
    /**
     * Top level: group text is the bare name with no prefix, and that name becomes the prefix
     * given to antarDasha.
     */
    private class mahaDasha extends BaseExpandableListAdapter {
        DashaData[] dasha;
        ViewHolder holder;

        mahaDasha(DashaData[] yDashas){
            dasha=new DashaData[yDashas.length];
            System.arraycopy(yDashas, 0, dasha, 0, yDashas.length);

        }
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * mdGpPosition is final so the long-click listener can index this group's subDasha
         * directly.
         */
        public View getChildView(final int mdGpPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final CustExpListview antardasha = new CustExpListview(context);
            if(dasha[mdGpPosition].subDasha!=null) {
                if (dasha[mdGpPosition].subDasha[0] != null) {
                    antardasha.setAdapter(new antarDasha(dasha[mdGpPosition].name, dasha[mdGpPosition].subDasha));
                    if (dasha[mdGpPosition].subDasha[0].subDasha != null)
                        antardasha.setGroupIndicator(ContextCompat.getDrawable(context, R.drawable.expand_collapse));
                    else
                        antardasha.setGroupIndicator(null);

                    // Indents the nested antarDasha list by dp2*5.
                    antardasha.setPadding((int) context.getResources().getDimension(R.dimen.dp2) * 5, 0, 0, 0);
                    final int[] last = {-1};   //-1 scalar
                    antardasha.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            //collapse the previously expanded group
                            if (last[0] != -1 && groupPosition != last[0]) antardasha.collapseGroup(last[0]);
                            last[0] = groupPosition;
                        }
                    });

                    antardasha.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                            long pack = antardasha.getExpandableListPosition(pos);
                            int cg = ExpandableListView.getPackedPositionGroup(pack);
                            int cc = ExpandableListView.getPackedPositionChild(pack);
                            String dashaSelected;
                            // Only a group press builds a name path, top name then the pressed
                            // second-level name, e.g. A/B.
                            if (cc == -1)
                                dashaSelected = dasha[mdGpPosition].name + "/" + dasha[mdGpPosition].subDasha[cg].name;


                            return false;
                        }
                    });
                    // Clears the arrow when the grandchild level is missing or its first slot is
                    // empty, even if the check above set it.
                    if(dasha[mdGpPosition].subDasha[0].subDasha==null || dasha[mdGpPosition].subDasha[0].subDasha[0]==null)
                        antardasha.setGroupIndicator(null);

                    return antardasha;
                }
            }
            return convertView;
        }

        /**
         * Like the deeper adapters, one child row only when subDasha exists and its first slot is
         * filled, the case in which getChildView builds the nested list.
         */
        public int getChildrenCount(int groupPosition) {
            if(dasha[groupPosition].subDasha!=null) {
                if (dasha[groupPosition].subDasha[0] != null)
                    return 1;
            }
            return 0;
        }

        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return dasha.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group rows use plain blue text, reset on each bind after any highlight.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewLayout4Exp, parent, false);
                holder = new ViewHolder();

                holder.planet = convertView.findViewById(expTVDasha);
                holder.end = convertView.findViewById(expTVDate);
                holder.planet.setTextColor(Color.BLUE);
                holder.planet.setTypeface(null, Typeface.BOLD);
                holder.planet.setPadding((int) context.getResources().getDimension(R.dimen.dp3)*12,(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2));
                holder.end.setTextColor(Color.BLUE);
                holder.end.setPadding((int) context.getResources().getDimension(R.dimen.dp2),(int) context.getResources().getDimension(R.dimen.dp2),(int)context.getResources().getDimension(R.dimen.dp3)*5,(int)context.getResources().getDimension(R.dimen.dp2));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.planet.setText(dasha[groupPosition].name);
            holder.end.setText(utilities.JDE2date(dasha[groupPosition].start)+"\nto\n"+ utilities.JDE2date(dasha[groupPosition].end));
            if(dasha[groupPosition].start <= todayJulian && dasha[groupPosition].end > todayJulian){
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.DARKPINK));
                holder.planet.setTextColor(Color.WHITE);
                holder.end.setTextColor(Color.WHITE);
            }
            else{
                holder.planet.setTextColor( Color.BLUE);
                holder.end.setTextColor(Color.BLUE);
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }


            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }
    /**
     * Caches the two TextViews of an inflated row in its tag, so reused rows skip findViewById.
     */
    private static class ViewHolder{
        TextView planet;
        TextView end;
    }
    /**
     * ExpandableListView used for every nested level; only its measuring differs from the platform
     * class.
     */
    public class CustExpListview extends android.widget.ExpandableListView {
        Context context;
        public CustExpListview(Context context) {
            super(context);
            this.context=context;

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Deep nesting gets a fixed height; otherwise the same height is only an upper bound.
            int widthMeasureSpec_custom;
            int heightMeasureSpec_custom;

            if(HIGH_LEVELS) {
                // Width keeps the size offered by the parent; only the mode is forced, to EXACTLY
                // here and AT_MOST below.
                widthMeasureSpec_custom = View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
                // The height is 3*dp90 + 3*dp400 in pixels, truncated by the int cast; only the
                // measure mode changes with HIGH_LEVELS, so HIGH_LEVELS must be set before the
                // first layout pass.
                heightMeasureSpec_custom = View.MeasureSpec.makeMeasureSpec(
                        (int)(3*context.getResources().getDimension(R.dimen.dp90)+3*context.getResources().getDimension(R.dimen.dp400)), View.MeasureSpec.EXACTLY);
            }
            else {
                widthMeasureSpec_custom = View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.AT_MOST);
                heightMeasureSpec_custom = View.MeasureSpec.makeMeasureSpec(
                        (int)(3*context.getResources().getDimension(R.dimen.dp90)+3*context.getResources().getDimension(R.dimen.dp400)), View.MeasureSpec.AT_MOST);
            }

            super.onMeasure(widthMeasureSpec_custom, heightMeasureSpec_custom);
        }
    }

}
