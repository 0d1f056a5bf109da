/*
 * Supplies the rows of a two-level institutional menu to an ExpandableListView and reacts to taps
 * on them. The header list and child map given to the constructor are kept by reference.
 * montaListaItensMenu appends nine headers to that list and gives only the sixth one, at position
 * 5, two children. getGroupView and getChildView draw those entries, and setupDrawerContent
 * attaches click listeners that open screens, web links or social apps and then close the drawer.
 * Both click handlers choose their action by position, so they depend on the exact order in which
 * montaListaItensMenu adds the headers.
 */
package br.com.evvavo.comunicapp.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.institucional.InfraestruturaActivity;
import br.com.evvavo.comunicapp.institucional.LocalizacaoActivity;
import br.com.evvavo.comunicapp.institucional.MaterialDidaticoDigitalActivity;
import br.com.evvavo.comunicapp.institucional.PoliticaPrivacidadeActivity;
import br.com.evvavo.comunicapp.institucional.PropostaPedagogicaActivity;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.ExpandedMenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuInstitucionalAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, read string resources, query installed packages and start activities.
     */
    private Context mContext;
    /**
     * Group entries in display order; a group's position here is the number the group click switch
     * tests.
     */
    private List<ExpandedMenuModel> mListDataHeader; // header titles
    // child data in format of header title, child title
    Library library;
    /**
     * Children per header; a header with no entry counts as having none. Lookups use the same
     * header objects that montaListaItensMenu stored as keys.
     */
    private HashMap<ExpandedMenuModel, List<String>> mListDataChild;

    /**
     * The view whose group and child click listeners setupDrawerContent installs.
     */
    ExpandableListView expandList;
    public MenuInstitucionalAdapter(Context context, List<ExpandedMenuModel> listDataHeader,
                                   HashMap<ExpandedMenuModel, List<String>> listChildData, ExpandableListView mView) {
        // Only references are stored, not copies, so headers and children added by
        // montaListaItensMenu also appear in the caller's list and map.
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;
        this.expandList  =  mView;

    }

    @Override
    public int getGroupCount() {

        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no map entry gives 0 instead of a NullPointerException; getGroupView and
        // the group click handler both use this 0 to treat a header as a plain link.
        int childCount = 0;

        if (this.mListDataChild.get(this.mListDataHeader.get(groupPosition)) != null) {
            childCount = this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size();
        }

        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null guard here: the list view asks only for child positions below getChildrenCount,
        // so the header's map entry exists whenever this runs.
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are not unique; hasStableIds returns
        // false, so ids are not promised to be unique or stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);
        // Reuses a recycled row when one is given and inflates the group layout only otherwise,
        // without attaching it to a parent.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.grupos_menu_institucional, null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.menu_institucional);
        lblListHeader.setText(headerTitle.getIconName());

        ImageView iconExpand = (ImageView) convertView
                .findViewById(R.id.abrir_item_menu);

        ImageView iconCollapse = (ImageView) convertView
                .findViewById(R.id.fechar_item_menu);

        // Swaps the two arrow icons by expanded state. Each branch sets both icons because a
        // recycled row may still carry the previous group's visibility.
        if(isExpanded) {
            iconExpand.setVisibility(View.GONE);
            iconCollapse.setVisibility(View.VISIBLE);
        }
        else {
            iconExpand.setVisibility(View.VISIBLE);
            iconCollapse.setVisibility(View.GONE);
        }

        // Runs after the state check so it overrides it: a header without children, such as
        // position 0, shows neither icon.
        if(this.getChildrenCount(groupPosition) == 0){
            iconExpand.setVisibility(View.GONE);
            iconCollapse.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);
        // Same recycle-or-inflate step as for groups, using the child row layout.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.subgrupos_menu_institucional, null);
        }
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.menu_institucional);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true marks child rows as enabled, so their taps reach onChildClick.
        return true;
    }

    /**************CODIGO PARA MONTAR O MENU INSTITUCIONAL **************/
    public void montaListaItensMenu(){
        // Expects mListDataHeader to be empty on entry. The children below are keyed by get(5),
        // which is item6 only if exactly five headers come before it. A second call would append
        // nine more headers, eighteen in total.
        ExpandedMenuModel item1 = new ExpandedMenuModel();
        item1.setIconName(mContext.getString(R.string.titulo_texto_proposta_pedagogica));
        // Adding data header
        mListDataHeader.add(item1);

        ExpandedMenuModel item2 = new ExpandedMenuModel();
        item2.setIconName(mContext.getString(R.string.titulo_texto_material_didatico_digital));
        mListDataHeader.add(item2);

        ExpandedMenuModel item3 = new ExpandedMenuModel();
        item3.setIconName(mContext.getString(R.string.titulo_texto_rse));
        mListDataHeader.add(item3);

        ExpandedMenuModel item4 = new ExpandedMenuModel();
        item4.setIconName(mContext.getString(R.string.titulo_texto_infraestrutura));
        mListDataHeader.add(item4);

        ExpandedMenuModel item5 = new ExpandedMenuModel();
        item5.setIconName(mContext.getString(R.string.titulo_texto_site));
       mListDataHeader.add(item5);


        ExpandedMenuModel item6 = new ExpandedMenuModel();
        item6.setIconName(mContext.getString(R.string.titulo_texto_redes_sociais));

        mListDataHeader.add(item6);
        List<String> heading6 = new ArrayList<>();
        heading6.add(mContext.getString(R.string.titulo_texto_facebook));
        heading6.add(mContext.getString(R.string.titulo_texto_instagram));
        // Only this header gets children, so it is the only expandable group; its two entries
        // become child positions 0 and 1.
        mListDataChild.put(mListDataHeader.get(5), heading6);

       // Positions 6, 7 and 8 are headers without children and are handled by the group click
       // switch.
       ExpandedMenuModel item7 = new ExpandedMenuModel();
       item7.setIconName(mContext.getString(R.string.view_titulo_localizacao));
       mListDataHeader.add(item7);

        ExpandedMenuModel item8 = new ExpandedMenuModel();
        item8.setIconName(mContext.getString(R.string.titulo_texto_recuperar_senha));
        mListDataHeader.add(item8);

        ExpandedMenuModel item9 = new ExpandedMenuModel();
        item9.setIconName(mContext.getString(R.string.titulo_politica_privacidade));
        mListDataHeader.add(item9);


    }

    public void setupDrawerContent(NavigationView navigationView, final DrawerLayout mDrawerLayout, final  MenuInstitucionalAdapter mMenuAdapter) {

        // library is assigned before either listener is installed, so any click that reaches
        // abreLink finds it set.
        library = new Library(mContext, null);
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Converts group and child into a flat row position. Groups 0 to 4 have no
                // children, so groups 0 to 5 sit at rows 0 to 5, and while group 5 is open
                // Facebook is row 6 and Instagram row 7. The switch tests these flat rows, not
                // childPosition.
                int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                parent.setItemChecked(index, true);


                switch (index) {
                    case 6:
                        String pageId = mContext.getString(R.string.facebook_pageId);
                        Intent intent;
                        try {
                            // getPackageInfo throws NameNotFoundException when the Facebook app is
                            // not installed; the catch then builds the web page address instead,
                            // so intent is set on both paths before startActivity.
                            mContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+ pageId));

                        } catch (PackageManager.NameNotFoundException e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+ pageId));
                        }
                        mContext.startActivity(intent);


                        break;
                    case 7:
                        String pageName = mContext.getString(R.string.instagram_pageName);

                        Uri uri = Uri.parse("http://instagram.com/_u/" + pageName);

                        Intent i = new Intent(Intent.ACTION_VIEW, uri);

                        // Tying the intent to the Instagram app makes startActivity throw
                        // ActivityNotFoundException when that app is absent; the catch retries
                        // with the plain web address and no package.
                        i.setPackage("com.instagram.android");

                        try {
                            mContext.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://instagram.com/" + pageName)));
                        }

                        break;
                }
                // Every child tap, matched or not, closes the drawer and returns true to mark the
                // click as handled.
                mDrawerLayout.closeDrawers();
                return true;
            }
        });

        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Same flat-row conversion as for children. While group 5 is open, groups 6 to 8
                // move down by two rows, so the switch below tests groupPosition, which does not
                // change.
                int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                parent.setItemChecked(index, true);
                // Only headers without children trigger an action. Group 5 has children, so it has
                // no case below and the list view expands or collapses it.
                int totalSubmenu =   mMenuAdapter.getChildrenCount(groupPosition);
                if(totalSubmenu == 0) {
                    Intent startActivity = new Intent();
                    switch (groupPosition){
                        case 0:
                                startActivity.setClass(mContext, PropostaPedagogicaActivity.class);
                                startActivity.setAction(PropostaPedagogicaActivity.class.getName());
                                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even if mContext
                                // is not an Activity; EXCLUDE_FROM_RECENTS keeps the started task
                                // out of the recent apps list.
                                startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mContext.startActivity(startActivity);
                            break;
                        case 1:
                                startActivity.setClass(mContext, MaterialDidaticoDigitalActivity.class);
                                startActivity.setAction(MaterialDidaticoDigitalActivity.class.getName());
                                startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                     Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mContext.startActivity(startActivity);


                            break;
                        case 2:
                            // Cases 2, 4 and 7 open a web address from string resources through
                            // Library.abreLink instead of an in-app screen.
                            library.abreLink(mContext.getString(R.string.link_site_rse));
                            break;
                        case 3:
                            startActivity.setClass(mContext, InfraestruturaActivity.class);
                            startActivity.setAction(InfraestruturaActivity.class.getName());
                            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(startActivity);
                            break;
                        case 4:
                            library.abreLink(mContext.getString(R.string.link_site_colegio));
                            break;
                        case 6:

                            startActivity.setClass(mContext, LocalizacaoActivity.class);
                            startActivity.setAction(LocalizacaoActivity.class.getName());
                            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(startActivity);
                            break;
                        case 7:
                            library.abreLink(mContext.getString(R.string.link_site_colegio_recuperar_senha));
                            break;
                        case 8:

                            startActivity.setClass(mContext, PoliticaPrivacidadeActivity.class);
                            startActivity.setAction(PoliticaPrivacidadeActivity.class.getName());
                            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(startActivity);

                            break;

                    }

                    // The drawer closes only for headers without children, after their action has
                    // started.
                    mDrawerLayout.closeDrawers();

                }

                // Returning false keeps the default handling, so a header with children still
                // expands or collapses on tap.
                return false;
            }
        });

    }
    //*******************FIM MONTA MENU INSTITUCIONAL **************//////////////
}
