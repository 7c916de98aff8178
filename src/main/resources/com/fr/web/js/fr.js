/*
 * The report server's page client: renders the widget configs that the server writes into the
 * page (td[widget] attributes and the toolbar), runs their listeners, and gives the content pane
 * _g(sessionID) that the widgets' scripts call: paging, exports, print, and the write view's
 * edits, appended and deleted rows and submit.
 */
(function ($) {
    $.keyCode = $.keyCode || {ENTER: 13};
    var FR = window.FR = {panes: {}};

    window._g = function (id) {
        return FR.panes[id];
    };

    function Events() {
        this.handlers = {};
    }

    Events.prototype.on = function (name, fn, once) {
        (this.handlers[name] = this.handlers[name] || []).push({fn: fn, once: once});
    };

    Events.prototype.fire = function (name, e) {
        var list = this.handlers[name] || [];
        this.handlers[name] = $.grep(list, function (h) {
            return !h.once;
        });
        for (var i = 0; i < list.length; i++) {
            list[i].fn(e);
        }
    };

    /* The listeners of a config: on the object named by their target, or on the widget. */
    function bindListeners(widget, listeners) {
        $.each(listeners || [], function (i, l) {
            var action = new Function('e', l.action);
            var owner = l.target ? eval(l.target) : widget;
            if (owner) {
                owner.on(l.eventName, function (e) {
                    return action.call(widget, e);
                }, l.once);
            }
        });
    }

    function Widget(options, $container) {
        Events.call(this);
        this.options = options;
        this.element = $('<span class="fr-widget"/>').appendTo($container);
        if (options.invisible) {
            this.element.hide();
        }
    }

    Widget.prototype = new Events();
    Widget.prototype.constructor = Widget;
    Widget.prototype.getValue = function () {
        var $e = this.$editorComponent;
        if (!$e) {
            return this.options.value;
        }
        if (this.group) {
            var values = [];
            $e.filter(':checked').each(function () {
                values.push(this.value);
            });
            return $e.first().is(':radio') ? values[0] : values.join(this.options.delimiter || ',');
        }
        if ($e.is(':checkbox')) {
            return $e.prop('checked');
        }
        var value = $e.val();
        return $.isArray(value) ? value.join(this.options.delimiter || ',') : value;
    };
    Widget.prototype.setValue = function (value) {
        var $e = this.$editorComponent;
        if (!$e) {
            return;
        }
        if (this.group) {
            var values = String(value).split(this.options.delimiter || ',');
            $e.each(function () {
                this.checked = $.inArray(this.value, values) >= 0;
            });
        } else if ($e.is(':checkbox')) {
            $e.prop('checked', value === true || value === 'true');
        } else {
            $e.val(value === undefined || value === null ? '' : value);
        }
    };
    Widget.prototype.setText = function (text) {
        this.element.text(text);
    };
    Widget.prototype.enable = function () {
        (this.$editorComponent || this.element.find('button')).attr('disabled', false);
    };
    Widget.prototype.disable = function () {
        (this.$editorComponent || this.element.find('button')).attr('disabled', true);
    };

    function options(items, $select) {
        $.each(items || [], function (i, item) {
            $('<option/>').val(item[0]).text(item[1]).appendTo($select);
        });
    }

    /* The components of each kind of widget; a custom widget's script adds those of its xType. */
    var render = FR.render = {
        button: function (w) {
            var o = w.options;
            var $b = $('<button type="button"/>').text(o.text || '').appendTo(w.element);
            if (o.icon && o.icon.indexOf('css:') === 0) {
                $b.prepend($('<span class="fr-icon"/>').addClass(o.icon.substring(4)));
            }
            if (o.disabled) {
                $b.attr('disabled', true);
            }
            if (o.menu) {
                var $menu = $('<div class="fr-menu"/>').hide().appendTo(w.element);
                $.each(o.menu, function (i, item) {
                    FR.createWidget(item, $menu);
                });
                $b.click(function () {
                    $menu.toggle();
                });
            } else {
                $b.click(function (e) {
                    w.fire('click', e);
                });
            }
        },
        label: function (w) {
            w.element.text(w.options.text || '');
        },
        composite: function (w) {
            w.element.html(w.options.html);
            FR.renderWidgets(w.element, w.options.form);
        },
        text: function (w, type) {
            var $e = w.options.type === 'textarea' ? $('<textarea/>') : $('<input/>').attr('type', type || 'text');
            w.$editorComponent = $e.appendTo(w.element);
        },
        combo: function (w) {
            var $e = $('<select/>');
            if (w.options.type === 'combocheckbox' || w.options.type === 'list') {
                $e.attr('multiple', w.options.type === 'combocheckbox');
                $e.attr('size', 4);
            } else {
                $('<option value=""/>').appendTo($e);
            }
            options(w.options.items, $e);
            w.$editorComponent = $e.appendTo(w.element);
        },
        file: function (w) {
            w.$editorComponent = $('<input type="file"/>').attr('accept', w.options.allowTypes || null).appendTo(w.element);
            w.setValue = $.noop;
        },
        checkbox: function (w) {
            w.$editorComponent = $('<input type="checkbox"/>').appendTo(w.element);
        },
        group: function (w) {
            var type = w.options.type === 'radiogroup' ? 'radio' : 'checkbox';
            var name = 'fr-' + Math.random();
            $.each(w.options.items || [], function (i, item) {
                $('<label/>').append($('<input/>').attr({type: type, name: name, value: item[0]}))
                        .append(document.createTextNode(item[1])).appendTo(w.element);
            });
            w.$editorComponent = w.element.find('input');
            w.group = true;
        }
    };
    render.number = render.datetime = render.datetimeeditor = render.tree = render.treecombobox = render.text;
    render.textarea = render.text;
    render.password = function (w) {
        render.text(w, 'password');
    };
    render.list = render.combocheckbox = render.combo;
    render.radio = render.checkbox;
    render.radiogroup = render.checkboxgroup = render.group;

    /* The custom widgets' style sheets and scripts loaded, by URL. */
    var loaded = {};

    /* A URL as given, else a file of the web application's folder, which the servlet answers. */
    function resource(path) {
        return path.indexOf('://') > 0 ? path : FR.servletURL + '?op=resource&resource=' + encodeURIComponent(path);
    }

    /*
     * A widget of the config in the container; form is the parameter form it belongs to. A custom
     * widget is made once its style sheet and script, each loaded once, are there.
     */
    FR.createWidget = function (config, $container, form) {
        var w = new Widget($.extend({form: form}, config), $container);
        var css = config.csspath && resource(config.csspath), js = config.jspath && resource(config.jspath);
        if (css && !loaded[css]) {
            loaded[css] = $('<link rel="stylesheet"/>').attr('href', css).appendTo('head');
        }
        if (js) {
            (loaded[js] = loaded[js] || $.ajax({url: js, dataType: 'script', cache: true})).done(function () {
                build(w, config);
            });
        } else {
            build(w, config);
        }
        return w;
    };

    function build(w, config) {
        (render[config.type] || render.label)(w);
        if (w.$editorComponent) {
            w.setValue(config.value);
            if (config.disabled) {
                w.disable();
            }
            w.$editorComponent.on('keyup', function (e) {
                w.fire('afteredit', e);
            }).on('change', function (e) {
                w.fire('stopedit', e);
            }).on('focus', function (e) {
                w.fire('beforeedit', e);
            });
        }
        bindListeners(w, config.listeners);
        w.fire('afterinit');
    }

    /* The widgets of the cells in the element, and the hyperlinks of its cells. */
    FR.renderWidgets = function ($el, form) {
        var widgets = [];
        $el.find('td[widget]').each(function () {
            var $td = $(this);
            var w = FR.createWidget($.parseJSON($td.attr('widget')), $td.empty(), form);
            $td.removeAttr('widget');
            w.td = $td;
            widgets.push(w);
        });
        $el.find('td[link]').css('cursor', 'pointer').click(function () {
            FR.doHyperlink($.parseJSON($(this).attr('link')));
        });
        return widgets;
    };

    /* Runs the first link of a cell: a URL opens in its target, a script runs. */
    FR.doHyperlink = function (links) {
        var link = links && links[0];
        if (!link) {
            return;
        }
        if (link.type === 'hyperlink') {
            window.open(link.data, link.target || '_self', link.feature || '');
        } else {
            new Function(link.data)();
        }
    };

    /* The write view's frozen cell (such as A2): the cells above and left of it stay in view. */
    FR.freeze = function (cell) {
        $('#fr-content td[id^="' + cell + '-"]').each(function () {
            var $table = $(this).closest('table'), t = $table.offset(), f = $(this).offset();
            $table.find('td').each(function () {
                var o = $(this).offset(), up = o.top < f.top, left = o.left < f.left;
                if (up || left) {
                    $(this).css({position: 'sticky', zIndex: up && left ? 2 : 1, top: up ? o.top - t.top : 'auto',
                        left: left ? o.left - t.left : 'auto', backgroundColor: this.style.backgroundColor || 'white'});
                }
            });
        });
    };

    /* The page's content pane, its toolbar, parameter form and content. */
    FR.init = function (config) {
        var cp = new Events();
        $.extend(cp, config);
        cp.edits = {};
        cp.uploads = {};
        FR.panes[config.sessionID] = cp;
        FR.servletURL = config.servletURL;
        var url = config.servletURL + '?sessionID=' + encodeURIComponent(config.sessionID);

        function failed(xhr) {
            cp.fire('writefailure');
            $('#fr-message').text(xhr.responseText || xhr.statusText);
        }

        /* Sends the chosen file of a file widget to its URL (by default the servlet's), as the request's body. */
        function upload(w) {
            var o = w.options, file = w.$editorComponent[0].files[0], target = o.url || config.servletURL;
            return !file ? $.when() : $.ajax({url: target + (target.indexOf('?') < 0 ? '?' : '&') + $.param({sessionID: config.sessionID,
                op: 'write_upload', reportIndex: o.reportIndex, column: o.location.column, row: o.location.row, name: file.name}),
                type: 'POST', data: file, processData: false, contentType: 'application/octet-stream', dataType: 'json'}).fail(failed).then(function (data) {
                $('#fr-message').text(data.message || '');
                if (!data.success) {
                    w.$editorComponent.val('');
                    return $.Deferred().reject();
                }
            });
        }

        /* Posts the request after the files still to send. */
        function post(data, done) {
            $.when.apply($, $.map(cp.uploads, upload)).done(function () {
                cp.uploads = {};
                $.post(url, data, done, 'json').fail(failed);
            });
        }

        function cells() {
            var list = [];
            $.each(cp.edits, function (key, edit) {
                list.push(edit);
            });
            return JSON.stringify(list);
        }

        function show(html) {
            cp.edits = {};
            cp.uploads = {};
            $('#fr-content').html(html);
            load();
        }

        function load() {
            $.each(FR.renderWidgets($('#fr-content')), function (i, w) {
                if (w.$editorComponent || w.options.jspath) {
                    w.on('stopedit', function () {
                        var o = w.options, key = o.reportIndex + ':' + o.location.column + ':' + o.location.row;
                        if (o.type === 'file') {
                            // a file goes at once with auto upload, else before the next post
                            if (o.autoUpload === false) {
                                cp.uploads[key] = w;
                            } else {
                                upload(w);
                            }
                            return;
                        }
                        cp.edits[key] = {
                            reportIndex: o.reportIndex, column: o.location.column, row: o.location.row, value: w.getValue()
                        };
                    });
                    w.on('beforeedit', function () {
                        cp.current = w.options;
                    });
                }
            });
            cp.fire('afterload');
        }

        cp.gotoPage = function (page) {
            $.getJSON(url, {op: 'page_content', page: page}, function (data) {
                cp.currentPageIndex = data.currentPage;
                cp.reportTotalPage = data.totalPage;
                show(data.html);
            });
        };
        cp.exportReportToExcel = function (kind) {
            window.location = url + '&op=export&format=' + (kind === 'simple' ? 'excelo' : kind === 'sheet' ? 'excels' : 'excel');
        };
        cp.exportReportToPDF = function () {
            window.location = url + '&op=export&format=pdf';
        };
        cp.exportReportToWord = function () {
            window.location = url + '&op=export&format=word';
        };
        cp.pdfPrint = function () {
            window.open(url + '&op=export&format=pdf&inline=true');
        };
        cp.appletPrint = function () {
            window.print();
        };
        cp.flashPrint = function () {
            window.open(url + '&op=flash_print&page=' + cp.currentPageIndex);
        };
        cp.serverPrint = function () {
            $.getJSON(url, {op: 'server_print'}, function (data) {
                $('#fr-message').text(data.message);
            });
        };
        cp.appendReportRow = function (cell, location, reportIndex, count) {
            cp.fire('beforeappend');
            post({op: 'write_append', cells: cells(), reportIndex: reportIndex, column: cell.column,
                row: location.row, count: count || 1}, function (data) {
                show(data.html);
                cp.fire('afterappend');
            });
        };
        cp.appendReportRC = function (count) {
            if (cp.current) {
                cp.appendReportRow(cp.current.location, cp.current.location, cp.current.reportIndex, count);
            }
        };
        cp.deleteReportRow = function (cell, location, reportIndex) {
            cp.fire('beforedelete');
            post({op: 'write_delete', cells: cells(), reportIndex: reportIndex, column: cell.column,
                row: location.row}, function (data) {
                show(data.html);
                cp.fire('afterdelete');
            });
        };
        cp.writeReport = function () {
            cp.fire('beforewrite');
            post({op: 'write_submit', cells: cells()}, function (data) {
                cp.edits = {};
                $('#fr-message').text(data.message);
                cp.fire(data.success ? 'writesuccess' : 'writefailure');
                cp.fire('afterwrite');
            });
        };
        cp.buttonSubmit = function (config) {
            if (!config.url) {
                cp.writeReport();
                return;
            }
            $.post(config.url, $.extend({cells: cells()}, config.data), function (data) {
                if (config.callback && window[config.callback]) {
                    window[config.callback](data);
                }
            });
        };

        /* The parameter form: its editors' values, by their field names, run the report again. */
        var form = {
            formSubmit: function (config) {
                var data = $.extend({op: 'form_submit'}, config.data);
                $.each(form.widgets, function (i, w) {
                    if (w.options.fieldName) {
                        data[w.options.fieldName] = w.getValue();
                    }
                });
                $.post(config.url || url, data, function () {
                    $.each(form.widgets, function (i, w) {
                        w.enable();
                    });
                    cp.gotoPage(1);
                }, 'json');
            }
        };
        $.each(config.toolbar || [], function (i, item) {
            FR.createWidget(item, $('#fr-toolbar'));
        });
        form.widgets = FR.renderWidgets($('#fr-parameter'), form);
        if (config.frozen) {
            cp.on('afterload', function () {
                FR.freeze(config.frozen);
            });
        }
        bindListeners(cp, config.listeners);
        load();
    };
})(jQuery);
